#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes.jar and
# libs/*.jar into target/classes, and runs Debian's aapt once over the app's res and every AAR's res
# to make R (target/generated-sources/r) and the binary resources Robolectric loads (target/resources.ap_).
set -euo pipefail
base="$1"
out="$base/target"
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/generated-sources/r"
res_args=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.ap_" \
  --extra-packages com.afollestad.materialdialogs:me.zhanghai.android.materialprogressbar:in.srain.cube.views.ptr:info.hoang8f.fbutton:me.relex.circleindicator:com.rengwuxian.materialedittext:com.makeramen:android.support.v7.appcompat:android.support.v7.recyclerview
# The app keeps its own com.ralvino.Manifest (the permission names) in src/main/java; drop aapt's copy.
rm -f "$out/generated-sources/r/com/ralvino/Manifest.java"
