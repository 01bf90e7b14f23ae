/*
 * Shows a dialog with one list that lists provinces, the cities of the remembered province, or the
 * counties of the remembered city, depending on which show method was called last, all read as
 * string-array resources. Three parallel tables of resource ids map a province index to its city
 * array, and a province and city index pair to its county array. Positions in those tables must
 * therefore line up with positions in the province and city arrays. The index fields are shared
 * state: initPosition or a click fills them, and showCity and showCounty read them to choose which
 * array to load. A click reports the picked name, and for provinces and cities the first entry one
 * level down, to the listener, then closes the dialog.
 */
package com.ralvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CharSequenceLineAdapter;
import com.ralvino.adapter.CharSequenceLineAdapter_;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog for choosing a location one level at a time. Each show method reloads the same list in
 * place.
 */
public class DHSelectCityDialog extends Dialog {

    /**
     * The single list reused for every level. Its rows come from adapter.
     */
    private ListView mListCity;
    /**
     * Shared by all three levels. reloadList swaps its contents before each show.
     */
    private CharSequenceLineAdapter adapter;
    // list currently shown: 1 = provinces, 2 = cities, 3 = counties
    private int currentType;
    /**
     * Index into province, citys, citysLevel2 and the rows of county. A province click or
     * initPosition sets it; getCityList and getCountyList read it.
     */
    private int currentProvinceIndex;
    /**
     * Index into the current province's city array and into its row of county. It must stay below
     * that row's length, or getCountyList and the city click throw ArrayIndexOutOfBoundsException.
     */
    private int currentCityIndex;
    /**
     * Position of the last chosen county, set by a county click or initPosition.
     */
    private int currentCountyIndex;
    /**
     * Province names, loaded once in the constructor. Their order defines the indexes used by
     * every id table below.
     */
    private String[] province;
    /**
     * When true, the city list comes from citysLevel2 and a city click reports an empty county.
     */
    private boolean isLevel2;
    /**
     * One string-array id per province, in the same order as province, so citys[i] holds the
     * cities of province[i]. initPosition searches this table for a saved city name in both modes.
     */
    private int[] citys = {
            R.array.beijing_province_items, R.array.tianjin_province_items, R.array.hebei_province_items,
            R.array.shanxi1_province_items, R.array.neimenggu_province_items, R.array.liaoning_province_items,
            R.array.jilin_province_items,R.array.heilongjiang_province_items, R.array.shanghai_province_items,
            R.array.jiangsu_province_items, R.array.zhejiang_province_items, R.array.anhui_province_items,
            R.array.fujian_province_items, R.array.jiangxi_province_items, R.array.shandong_province_items,
            R.array.henan_province_items, R.array.hubei_province_items, R.array.hunan_province_items,
            R.array.guangdong_province_items, R.array.guangxi_province_items, R.array.hainan_province_items,
            R.array.chongqing_province_items, R.array.sichuan_province_items, R.array.guizhou_province_items,
            R.array.yunnan_province_items, R.array.xizang_province_items, R.array.shanxi2_province_items,
            R.array.gansu_province_items, R.array.qinghai_province_items, R.array.linxia_province_items,
            R.array.xinjiang_province_items,
            R.array.hongkong_province_items, R.array.aomen_province_items,R.array.taiwan_province_items
    };

    // two-level mode: municipalities list their districts directly as cities
    private int[] citysLevel2 = {
            R.array.beijing_city_items, R.array.tianjin_city_items, R.array.hebei_province_items,
            R.array.shanxi1_province_items, R.array.neimenggu_province_items, R.array.liaoning_province_items,
            R.array.jilin_province_items,R.array.heilongjiang_province_items, R.array.shanghai_city_items,
            R.array.jiangsu_province_items, R.array.zhejiang_province_items, R.array.anhui_province_items,
            R.array.fujian_province_items, R.array.jiangxi_province_items, R.array.shandong_province_items,
            R.array.henan_province_items, R.array.hubei_province_items, R.array.hunan_province_items,
            R.array.guangdong_province_items, R.array.guangxi_province_items, R.array.hainan_province_items,
            R.array.chongqing_city_items, R.array.sichuan_province_items, R.array.guizhou_province_items,
            R.array.yunnan_province_items, R.array.xizang_province_items, R.array.shanxi2_province_items,
            R.array.gansu_province_items, R.array.qinghai_province_items, R.array.linxia_province_items,
            R.array.xinjiang_province_items,
            R.array.hongkong_province_items, R.array.aomen_province_items,R.array.taiwan_province_items
    };

    /**
     * Each countysOf table holds one county array id per city of its province, in the order of
     * that province's city array. A table with one entry serves a province with a single city row.
     */
    private int[] countysOfBeiJing = {
            R.array.beijing_city_items
    };

    private int[] countysOfTianJing ={
            R.array.tianjin_city_items
    };

    /**
     * Example: a click on province position 2 reaches county[2], this table. The first id here
     * then supplies the county name reported with that click.
     */
    private int[] countysOfHeBei = {
            R.array.shijiazhuang_city_items,R.array.tangshan_city_items,R.array.qinghuangdao_city_items,
            R.array.handan_city_items,R.array.xingtai_city_items,R.array.baoding_city_items,R.array.zhangjiakou_city_items,
            R.array.chengde_city_items,R.array.cangzhou_city_items,R.array.langfang_city_items,R.array.hengshui_city_items
    };

    private int[] countysOfShanXi1 = {
            R.array.taiyuan_city_items,R.array.datong_city_items,R.array.yangquan_city_items,
            R.array.changzhi_city_items,R.array.jincheng_city_items,R.array.shuozhou_city_items,R.array.jinzhong_city_items,
            R.array.yuncheng_city_items,R.array.xinzhou_city_items,R.array.linfen_city_items,R.array.lvliang_city_items
    };

    private int[] countysOfNeiMengGu ={
            R.array.huhehaote_city_items,R.array.baotou_city_items,R.array.wuhai_city_items,R.array.chifeng_city_items,
            R.array.tongliao_city_items,R.array.eerduosi_city_items,R.array.hulunbeier_city_items,R.array.bayannaoer_city_items,
            R.array.wulanchabu_city_items,R.array.xinganmeng_city_items,R.array.xilinguolemeng_city_items,R.array.alashanmeng_city_items
    };

    private int[] countysOfLiaoNing = {
            R.array.shenyang_city_items, R.array.dalian_city_items, R.array.anshan_city_items,
            R.array.wushun_city_items, R.array.benxi_city_items, R.array.dandong_city_items,
            R.array.liaoning_jinzhou_city_items, R.array.yingkou_city_items, R.array.fuxin_city_items,
            R.array.liaoyang_city_items, R.array.panjin_city_items, R.array.tieling_city_items,
            R.array.zhaoyang_city_items, R.array.huludao_city_items
    };

    private int[] countysOfJiLin ={
            R.array.changchun_city_items, R.array.jilin_city_items, R.array.siping_city_items,
            R.array.liaoyuan_city_items, R.array.tonghua_city_items, R.array.baishan_city_items,
            R.array.songyuan_city_items, R.array.baicheng_city_items, R.array.yanbian_city_items
    };

    private int[] countysOfHeiLongJiang ={
            R.array.haerbing_city_items, R.array.qiqihaer_city_items, R.array.jixi_city_items,
            R.array.hegang_city_items, R.array.shuangyashan_city_items, R.array.daqing_city_items,
            R.array.HLJ_yichun_city_items, R.array.jiamusi_city_items, R.array.qitaihe_city_items,
            R.array.mudanjiang_city_items, R.array.heihe_city_items, R.array.suihua_city_items,
            R.array.daxinganling_city_items
    };

    private int[] countysOfShangHai = {
            R.array.shanghai_city_items
    };

    private int[] countysOfJiangSu = {
            R.array.nanjing_city_items,R.array.wuxi_city_items,R.array.xuzhou_city_items,R.array.changzhou_city_items,
            R.array.nanjing_suzhou_city_items,R.array.nantong_city_items,R.array.lianyungang_city_items,
            R.array.huaian_city_items,R.array.yancheng_city_items,R.array.yangzhou_city_items,
            R.array.zhenjiang_city_items,R.array.JS_taizhou_city_items,R.array.suqian_city_items
    };

    private int[] countysOfZheJiang ={
            R.array.hangzhou_city_items,R.array.ningbo_city_items,R.array.wenzhou_city_items,R.array.jiaxing_city_items,
            R.array.huzhou_city_items,R.array.shaoxing_city_items,R.array.jinhua_city_items,R.array.quzhou_city_items,
            R.array.zhoushan_city_items,R.array.lishui_city_items,R.array.ZHJ_taizhou_city_items
    };
    private int[] countysOfAnHui ={
            R.array.hefei_city_items,R.array.wuhu_city_items,R.array.bengbu_city_items,R.array.huainan_city_items,
            R.array.maanshan_city_items,R.array.huaibei_city_items,R.array.tongling_city_items,R.array.anqing_city_items,
            R.array.huangshan_city_items,R.array.chuzhou_city_items,R.array.fuyang_city_items,R.array.anhui_suzhou_city_items,
            R.array.chaohu_city_items,R.array.luan_city_items,R.array.haozhou_city_items,R.array.chizhou_city_items,
            R.array.xuancheng_city_items
    };

    private int[] countysOfFuJian ={
            R.array.fuzhou_city_items,R.array.xiamen_city_items,R.array.putian_city_items,
            R.array.sanming_city_items,R.array.quanzhou_city_items,R.array.zhangzhou_city_items,
            R.array.nanp_city_items,R.array.longyan_city_items,R.array.ningde_city_items
    };

    private int[] countysOfJiangXi ={
            R.array.nanchang_city_items,R.array.jingdezhen_city_items,R.array.pingxiang_city_items,
            R.array.jiujiang_city_items,R.array.xinyu_city_items,R.array.yingtan_city_items,
            R.array.ganzhou_city_items,R.array.jian_city_items,R.array.JX_yichun_city_items,
            R.array.JX_wuzhou_city_items,R.array.shangrao_city_items
    };

    private int[] countysOfShanDong ={
            R.array.jinan_city_items,R.array.qingdao_city_items,R.array.zaobo_city_items,
            R.array.zaozhuang_city_items,R.array.dongying_city_items,R.array.yantai_city_items,R.array.weifang_city_items,
            R.array.jining_city_items,R.array.taian_city_items,R.array.weihai_city_items,R.array.rizhao_city_items,
            R.array.laiwu_city_items,R.array.linxi_city_items,R.array.dezhou_city_items,
            R.array.liaocheng_city_items,R.array.SH_binzhou_city_items,R.array.heze_city_items
    };

    private int[] countysOfHeNan ={
            R.array.zhenshou_city_items,R.array.kaifang_city_items,R.array.luoyang_city_items,
            R.array.kaipingshan_city_items,R.array.anyang_city_items,R.array.hebi_city_items,R.array.xinxiang_city_items,
            R.array.jiaozuo_city_items,R.array.buyang_city_items,R.array.xuchang_city_items,
            R.array.leihe_city_items,R.array.sanmenxia_city_items,R.array.nanyang_city_items,
            R.array.shangqiu_city_items,R.array.xinyang_city_items,R.array.zhoukou_city_items,
            R.array.zhumadian_city_items
    };

    private int[] countysOfHuBei = {
            R.array.wuhan_city_items,R.array.huangshi_city_items,R.array.shiyan_city_items,
            R.array.yichang_city_items,R.array.xiangpan_city_items,R.array.erzhou_city_items,
            R.array.jinmen_city_items,R.array.xiaogan_city_items,R.array.hubei_jinzhou_city_items,
            R.array.huanggang_city_items,R.array.xianning_city_items,R.array.suizhou_city_items,
            R.array.enshi_city_items,R.array.shenglongjia_city_items
    };

    private int[] countysOfHuNan ={
            R.array.changsha_city_items,R.array.zhuzhou_city_items,R.array.xiangtan_city_items,
            R.array.hengyang_city_items,R.array.shaoyang_city_items,R.array.yueyang_city_items,
            R.array.changde_city_items,R.array.zhangjiajie_city_items,R.array.yiyang_city_items,
            R.array.HN_binzhou_city_items,R.array.yongzhou_city_items,R.array.huaihua_city_items,
            R.array.loudi_city_items,R.array.xiangxi_city_items
    };

    private int[] countysOfGuangDong ={
            R.array.guangzhou_city_items,R.array.shaoguan_city_items,R.array.shenzhen_city_items,
            R.array.zhuhai_city_items,R.array.shantou_city_items,R.array.foshan_city_items,
            R.array.jiangmen_city_items,R.array.zhangjiang_city_items,R.array.maoming_city_items,
            R.array.zhaoqing_city_items,R.array.huizhou_city_items,R.array.meizhou_city_items,
            R.array.shanwei_city_items,R.array.heyuan_city_items,R.array.yangjiang_city_items,
            R.array.qingyuan_city_items,R.array.dongguan_city_items,R.array.zhongshan_city_items,
            R.array.chaozhou_city_items,R.array.jiyang_city_items,R.array.yunfu_city_items
    };

    private int[] countysOfGuangXi ={
            R.array.nanning_city_items,R.array.liuzhou_city_items,R.array.guilin_city_items,R.array.GX_wuzhou_city_items,
            R.array.beihai_city_items,R.array.fangchenggang_city_items,R.array.qinzhou_city_items,R.array.
            guigang_city_items,R.array.yuelin_city_items,R.array.baise_city_items,R.array.hezhou_city_items,
            R.array.hechi_city_items,R.array.laibing_city_items,R.array.chuangzuo_city_items
    };

    private int[] countysOfHaiNan ={
            R.array.haikou_city_items,R.array.sanya_city_items
    };

    private int[]countysOfChongQing = {
            R.array.chongqing_city_items
    };

    private int[] countysOfSiChuan ={
            R.array.chengdu_city_items,R.array.zigong_city_items,R.array.panzhihua_city_items,
            R.array.luzhou_city_items,R.array.deyang_city_items,R.array.mianyang_city_items,R.array.guangyuan_city_items,
            R.array.suining_city_items,R.array.neijiang_city_items,R.array.leshan_city_items,
            R.array.nanchong_city_items,R.array.meishan_city_items,R.array.yibing_city_items,R.array.guangan_city_items,
            R.array.dazhou_city_items,R.array.yaan_city_items,R.array.bazhong_city_items,R.array.ziyang_city_items,
            R.array.abei_city_items,R.array.ganmu_city_items,R.array.liangshan_city_items
    };

    private int[] countysOfGuiZhou ={
            R.array.guiyang_city_items,R.array.lupanshui_city_items,R.array.zhunyi_city_items,
            R.array.anshun_city_items,R.array.tongren_city_items,R.array.qingxinan_city_items,
            R.array.biji_city_items,R.array.qingdongnan_city_items,R.array.qingnan_city_items
    };

    private int[] countysOfYunNan ={
            R.array.kunming_city_items,R.array.qujing_city_items,R.array.yuexi_city_items,R.array.baoshan_city_items,
            R.array.zhaotong_city_items,R.array.lijiang_city_items,R.array.simao_city_items,R.array.lingcang_city_items,
            R.array.chuxiong_city_items,R.array.honghe_city_items,R.array.wenshan_city_items,R.array.xishuangbanna_city_items,
            R.array.dali_city_items,R.array.dehuang_city_items,R.array.nujiang_city_items,
            R.array.diqing_city_items
    };

    private int[] countysOfXiZang ={
            R.array.lasa_city_items,R.array.changdu_city_items,R.array.shannan_city_items,
            R.array.rgeze_city_items,R.array.naqu_city_items,R.array.ali_city_items,R.array.linzhi_city_items
    };

    private int[] countysOfShanXi2 ={
            R.array.xian_city_items,R.array.tongchuan_city_items,R.array.baoji_city_items,
            R.array.xianyang_city_items,R.array.weinan_city_items,R.array.yanan_city_items,R.array.hanzhong_city_items,
            R.array.yulin_city_items,R.array.ankang_city_items,R.array.shangluo_city_items
    };

    private int[] countysOfGanSu ={
            R.array.lanzhou_city_items,R.array.jiayuguan_city_items,R.array.jinchang_city_items,
            R.array.baiyin_city_items,R.array.tianshui_city_items,R.array.wuwei_city_items,R.array.zhangyue_city_items,
            R.array.pingliang_city_items,R.array.jiuquan_city_items,R.array.qingyang_city_items,R.array.dingxi_city_items,
            R.array.longnan_city_items,R.array.linxia_city_items,R.array.gannan_city_items
    };

    private int[] countysOfQingHai ={
            R.array.xining_city_items,R.array.haidong_city_items,R.array.haibai_city_items,
            R.array.huangnan_city_items,R.array.hainan_city_items,R.array.guluo_city_items,
            R.array.yushu_city_items,R.array.haixi_city_items
    };

    private int[] countysOfNingXia ={
            R.array.yinchuan_city_items,R.array.shizuishan_city_items,R.array.wuzhong_city_items,
            R.array.guyuan_city_items,R.array.zhongwei_city_items
    };

    private int[] countysOfXinJiang ={
            R.array.wulumuqi_city_items,R.array.kelamayi_city_items,R.array.tulyfan_city_items,R.array.hami_city_items,
            R.array.changji_city_items,R.array.boertala_city_items,R.array.bayinguolen_city_items,R.array.akesu_city_items,
            R.array.kemuleisu_city_items,R.array.geshen_city_items,R.array.hetian_city_items,R.array.yili_city_items,
            R.array.tacheng_city_items,R.array.aleitai_city_items,R.array.shihezi_city_items,R.array.alaer_city_items,
            R.array.tumushihe_city_items,R.array.wujiaqu_city_items
    };

    private int[] countysOfHongKong = {
            R.array.hongkong_city_items
    };

    private int[] countysOfAoMen = {
            R.array.aomen_city_items
    };

    private int[] countysOfTaiWan = {
            R.array.taiwan_city_items
    };

    /**
     * Two-level table: county[p][c] is the county array id for city c of province p, so row p
     * needs one entry per city in citys[p]. It has 34 rows, like citys and citysLevel2. A province
     * position past 33 would throw when indexing any of them.
     */
    private int[][] county = {
            countysOfBeiJing,countysOfTianJing,countysOfHeBei,countysOfShanXi1,
            countysOfNeiMengGu,countysOfLiaoNing, countysOfJiLin,countysOfHeiLongJiang,
            countysOfShangHai,countysOfJiangSu,countysOfZheJiang,countysOfAnHui,
            countysOfFuJian,countysOfJiangXi,countysOfShanDong,countysOfHeNan,
            countysOfHuBei,countysOfHuNan,countysOfGuangDong,countysOfGuangXi,
            countysOfHaiNan,countysOfChongQing,countysOfSiChuan,countysOfGuiZhou,
            countysOfYunNan,countysOfXiZang,countysOfShanXi2,countysOfGanSu,
            countysOfQingHai,countysOfNingXia,countysOfXinJiang,countysOfHongKong,
            countysOfAoMen,countysOfTaiWan
    };

    /**
     * Must be set before any row is clicked, because the click handler calls it without a null
     * check.
     */
    private OnCityCheckedListener listener;

    public DHSelectCityDialog(Context context){
        super(context, R.style.dialog_theme_2);
        // The layout must contain a ListView with id list_city, and each adapter row must contain
        // a TextView with id text1, which the click handler reads.
        setContentView(R.layout.dialog_select_city);
        mListCity = (ListView) findViewById(R.id.list_city);
        // The adapter is obtained from CharSequenceLineAdapter_ using this dialog's context.
        adapter = CharSequenceLineAdapter_.getInstance_(getContext());
        mListCity.setAdapter(adapter);
        // Loaded once. Every later showProvince reuses this array.
        province = getContext().getResources().getStringArray(R.array.province_items);
        // One handler serves all three levels and branches on currentType, so the meaning of a
        // position depends on which show method ran last.
        mListCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked name is read from the row's text view rather than from the adapter,
                // so it is exactly what the row displays.
                TextView text = (TextView) view.findViewById(R.id.text1);
                String str = text.getText().toString();
                // Province picked: reset the lower indexes to 0 so the city and county levels
                // start from the first entry of the new province.
                if(currentType==1){
                    currentProvinceIndex = position;
                    currentCityIndex = 0;
                    currentCountyIndex = 0;
                    // Example: picking position 2 loads the ids in county[2][0], the first city's
                    // counties, and takes the first name of that array.
                    String[] countyArray = getContext().getResources().getStringArray(county[position][0]);
                    // getCityList reads currentProvinceIndex, so it must run after the assignment
                    // above. The reported city is the first entry of the new province's list.
                    listener.onProvinceChecked(str,getCityList().get(currentCityIndex),countyArray[0]);
                }else if(currentType==2){
                    currentCityIndex = position;
                    currentCountyIndex = 0;
                    // In two-level mode no county level is offered, so the county is reported as
                    // an empty string.
                    if (isLevel2){
                        listener.onCityChecked(str,"");
                    }else {
                        // The clicked position indexes both the city list and the province's row
                        // in county, so the two must have equal length.
                        String[] countyArray = getContext().getResources().getStringArray(county[currentProvinceIndex][position]);
                        listener.onCityChecked(str, countyArray[0]);
                    }
                }else if(currentType==3){
                    // Only the county name is reported. The province and city indexes keep their
                    // earlier values.
                    currentCountyIndex = position;
                    listener.onCountyChecked(str);
                }
                // The dialog closes after every click. The next level needs a new show call, which
                // reads the indexes just stored.
                dismiss();
            }
        });

    }

    /**
     * Sets the province, city and county indexes from saved names before showCity() or
     * showCounty() is called. An empty argument resets that level to 0. A province or county name
     * that is not found leaves the previous index unchanged; a city that is not found gives 0, as
     * the county lookup below must stay within the province's rows. Each level uses the index
     * just set for the level above, so the three steps must run in this order.
     */
    public void initPosition(String p,String c,String co){
        // Linear search with exact, case-sensitive equals. The first match wins.
        if(!TextUtils.isEmpty(p)){
            for(int i = 0;i<province.length;i++){
                if(province[i].equals(p)){
                    currentProvinceIndex = i;
                    break;
                }
            }
        }else {
            currentProvinceIndex = 0;
        }

        if(!TextUtils.isEmpty(c)){
            currentCityIndex = 0;
            // Searches citys even when isLevel2 is set, so the index always refers to the
            // three-level city array.
            String[] cityArray = getContext().getResources().getStringArray(citys[currentProvinceIndex]);
            for(int i = 0;i<cityArray.length;i++){
                if(cityArray[i].equals(c)){
                    currentCityIndex = i;
                    break;
                }
            }
        }else {
            currentCityIndex = 0;
        }

        if(!TextUtils.isEmpty(co)){
            // Searches only the county array of the city just resolved,
            // county[currentProvinceIndex][currentCityIndex].
            String[] countyArray = getContext().getResources().getStringArray(county[currentProvinceIndex][currentCityIndex]);
            for(int i = 0;i<countyArray.length;i++){
                if(countyArray[i].equals(co)){
                    currentCountyIndex = i;
                    break;
                }
            }
        }else {
            currentCountyIndex = 0;
        }
    }

    /**
     * Call before showCity, since getCityList checks this flag each time it builds the list and
     * the city click checks it on every click.
     */
    public void setLevel2(boolean isLevel2){
        this.isLevel2 = isLevel2;
    }

    /**
     * Replaces any earlier listener. All three callbacks go to the same object.
     */
    public void setOnItemCityCheckedListener(OnCityCheckedListener listener){
        this.listener = listener;
    }

    /**
     * Lists every province. The stored indexes are not reset here, so a later showCity without a
     * province click uses the previous province.
     */
    public void showProvince(){
        currentType = 1;
        adapter.reloadList(Arrays.asList(province));
        show();
    }

    /**
     * Lists the cities of currentProvinceIndex. Set that index first with initPosition or a
     * province click.
     */
    public void showCity(){
        adapter.reloadList(getCityList());
        currentType = 2;
        show();
    }

    /**
     * Lists the counties for the current province and city pair. currentCityIndex must fit the
     * province's row in county, or loading throws.
     */
    public void showCounty(){
        adapter.reloadList(getCountyList());
        currentType = 3;
        show();
    }

    /**
     * Picks the table by isLevel2 and indexes it with currentProvinceIndex. Arrays.asList returns
     * a fixed-size list backed by the resource array.
     */
    private List<String> getCityList(){
        String [] array;
        if(isLevel2){
            array = getContext().getResources().getStringArray(citysLevel2[currentProvinceIndex]);
        }else {
            array = getContext().getResources().getStringArray(citys[currentProvinceIndex]);
        }
        return Arrays.asList(array);
    }

    /**
     * Example: with province index 2 and city index 1, this loads the array named by the second id
     * in county[2].
     */
    private List<String> getCountyList(){
        String [] array = getContext().getResources().getStringArray(county[currentProvinceIndex][currentCityIndex]);
        return Arrays.asList(array);
    }

    /**
     * Callbacks for the three levels. Each receives names as shown in the lists, never indexes.
     */
    public interface OnCityCheckedListener{
        /**
         * Called after a province click with the province name and the first city and first county
         * names under it.
         */
        public void onProvinceChecked(String province,String city,String county);
        /**
         * Called after a city click. The county is that city's first county name, or empty in
         * two-level mode.
         */
        public void onCityChecked(String city,String county);
        /**
         * Called after a county click with only the county name.
         */
        public void onCountyChecked(String county);
    }
}
