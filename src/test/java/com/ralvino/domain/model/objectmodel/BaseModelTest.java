/*
 * Checks BaseModel.getData on a well-formed reply and on bodies that are not JSON. A good body is
 * read field by field, and its success value "0" makes isSuccess true. An HTML page and an empty
 * string both produce a failed model with the same fixed error message instead of throwing.
 */
package com.ralvino.domain.model.objectmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    @Test
    public void goodBodyParsesAndBrokenBodyBecomesTheUnknownError() {
        BaseModel good = BaseModel.getData("{\"success\":\"0\",\"status\":\"100041\",\"info\":\"还未开放筹资\"}",
                BaseModel.class);
        assertTrue(good.isSuccess());
        assertEquals("100041", good.getStatus());
        assertEquals("还未开放筹资", good.getInfo());

        BaseModel broken = BaseModel.getData("<html>502 Bad Gateway</html>", BaseModel.class);
        assertFalse(broken.isSuccess());
        assertEquals("未知错误", broken.getErrorMsg());

        BaseModel empty = BaseModel.getData("", BaseModel.class);
        assertFalse(empty.isSuccess());
        assertEquals("未知错误", empty.getErrorMsg());
    }
}
