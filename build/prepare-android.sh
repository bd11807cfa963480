#!/usr/bin/env bash
# Unpacks the AARs that Maven copied under target/ (their classes onto the class path, their res into aapt)
# and makes R for every package the code takes R from, plus the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.baidu.android.collection:com.baidu.android.collection_common:com.baidu.sapi2.demo.standard:com.baidu.sapi2.test:com.baidu.microtask.sensorplugin"

mkdir -p $T/classes $T/test-aar-classes $T/aar $T/generated-sources/r
res_args=()
extra="$APP_PACKAGES"
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qqo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && { unzip -qqo "$j" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    extra="$extra:$pkg"
  fi
done
for aar in $T/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  dir=$T/aar/test-$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qqo "$aar" -d "$dir"
    unzip -qqo "$dir/classes.jar" -d $T/test-aar-classes -x 'META-INF/*' || [ $? = 11 ]
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -F $T/resources.ap_
