#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and makes R for the app and every
# R package the code and the AARs use, with Debian's aapt, from the one manifest and res folder.
set -euo pipefail
target=$1; shift
app_packages=$1
aar=$target/aar; out=$target/classes; gen=$target/generated-sources/r
rm -rf "$gen" "$target/aar-res" "$target/jetify"; mkdir -p "$out" "$gen" "$target/aar-res" "$target/jetify"
res_args=(-S 002_com/src/main/res); packages=$app_packages
for a in "$aar"/*.aar; do
  n=$(basename "$a" .aar)
  unzip -p "$a" classes.jar > "$aar/c.jar"
  # Classes built against the old support library (its annotations tell) go to target/jetify, for the pom
  # to move onto AndroidX.
  if unzip -p "$aar/c.jar" | grep -a 'android/support/annotation/' >/dev/null; then cp "$aar/c.jar" "$target/jetify/$n.jar"; else unzip -oq "$aar/c.jar" -d "$out"; fi
  if unzip -l "$a" 'res/*' >/dev/null 2>&1; then
    mkdir -p "$target/aar-res/$n" && unzip -oq "$a" 'res/*' AndroidManifest.xml -d "$target/aar-res/$n"
    # Debian's aapt reads ids only in their <item type="id"> form.
    find "$target/aar-res/$n/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=\("[^"]*"\)\( */>\)|<item type="id" name=\1\2|g' {} +
    res_args+=(-S "$target/aar-res/$n/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar-res/$n/AndroidManifest.xml" | head -1)
  fi
done
[ -d 002_com/src/main/assets ] && res_args+=(-A 002_com/src/main/assets)
aapt package -f -m --auto-add-overlay -M 002_com/src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$gen" -F "$target/resources.ap_"
