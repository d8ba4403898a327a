#!/bin/bash
# Resource step of the build (run by Maven in generate-sources): unpacks the classes of each AAR into
# target/classes, links the app's and the AARs' resources with aapt into R.java and a resource package,
# and tells Robolectric where that package is.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S="" P=""
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && { unzip -q -o $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }
  [ -d $T/aar/$n/res ] && S="$S -S $T/aar/$n/res"
  P="$P:$(grep -o 'package="[^"]*"' $T/aar/$n/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${P#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.velsaria.diarywithlock
P
