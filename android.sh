#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/, puts their classes on the
# classpath (test-scope AARs such as androidx.test:monitor into target/test-classes), merges the libraries'
# <application> children into the app manifest, runs aapt to make R.java for the app and every library
# package plus a resources apk, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
rm -rf "$T/aar-x" "$T/r" "$T/assets"; mkdir -p "$T/aar-x" "$T/r" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools"
RES=(-S src/main/res) PKGS=() BODY=""
for a in "$T"/aar/*/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  out=$T/classes; [[ $a == */aar/test/* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [[ -f $j ]]; then unzip -qo "$j" -d "$out"; fi; done
  if [[ -d $d/res ]]; then RES+=(-S "$d/res")  # aapt v1 knows <item type="id">, not aapt2's <id>
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e 's{<id (name="[^"]*")\s*/>}{<item type="id" $1/>}g' {} +; fi
  if [[ -d $d/assets ]]; then cp -r "$d/assets/." "$T/assets/"; fi
  if [[ -s $d/R.txt ]]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
  BODY+=$(perl -0777 -ne 'print $2 if m{<application(\s[^>]*)?(?<!/)>(.*?)</application>}s' "$d/AndroidManifest.xml")
done
if [[ -d src/main/assets ]]; then cp -r src/main/assets/. "$T/assets/"; fi
BODY=${BODY//'${applicationId}'/$PKG} perl -0777 -pe 's{</application>}{$ENV{BODY}</application>}' \
  src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -I "$FW" -M "$T/AndroidManifest.xml" "${RES[@]}" -A "$T/assets" -J "$T/r" \
  -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' \
  "$T/resources.ap_" "$T/AndroidManifest.xml" "$T/assets" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
