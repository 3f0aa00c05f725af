#!/bin/bash
# Build step run by Maven (pom.xml, generate-resources): unpacks the AndroidX AARs onto the class paths,
# makes R and the resource APK with Debian's aapt, builds the engine stand-in (stubs/engine) with gcc,
# and writes the config that points Robolectric at the manifest, resources and assets.
set -euo pipefail
T=$PWD/target
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$T/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/gen" "$T/native"

# $1: folder of fetched AARs and jars, $2: class folder they go to.
unpack() {
  for f in "$T/$1"/*; do
    jars=("$f")
    if [[ $f == *.aar ]]; then
      d="$T/x/$(basename "$f")"
      unzip -qqo "$f" -d "$d"
      jars=("$d"/classes.jar "$d"/libs/*.jar)
    fi
    for j in "${jars[@]}"; do
      if [ -f "$j" ]; then unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' '*module-info.class' -d "$T/$2"; fi
    done
  done
}
if [ ! -f "$T/x/.done" ]; then
  unpack aar classes
  unpack aar-test test-classes
  # aapt1 reads neither aapt2's <id name=".."/> in values nor android:lStar (API 31).
  find "$T/x" -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"\/>/d' {} +
  touch "$T/x/.done"
fi

res=() pkgs=()
for d in "$T"/x/*.aar; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
[ -d src/main/res ] && res=(-S src/main/res "${res[@]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --min-sdk-version 23 --target-sdk-version 34 \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/gen" -F "$T/resources.ap_"
# androidx.core's R links ColorStateListItem_android_lStar: give it the value of ColorStateListItem_lStar.
find "$T/gen" -name R.java -exec sed -i \
  's/\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)

gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/engine/engine.c \
  -o "$T/native/libscorchdroid_engine.so" -lm -lpthread

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.rm.scorchdroid
P
