#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class path,
# compiles the app's and the libraries' resources with Debian's aapt into R.java files and a
# resource apk, and writes the test_config.properties that Robolectric loads.
set -euo pipefail
base="$1"; target="$2"
aars="$target/aar"; exploded="$target/aar-exploded"; gen="$target/generated-sources/r"
mkdir -p "$exploded" "$gen" "$target/classes" "$target/test-classes"

res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir="$exploded/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  # The androidx AARs come with Robolectric: their classes belong to the tests alone.
  case "$name" in androidx.*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ "$out" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
packages+=(fr.talviren.player fr.talviren.versionchecker)
extra=$(IFS=:; echo "${packages[*]}")
assets_args=(); [ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" ${assets_args[@]+"${assets_args[@]}"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_"
# The sources hold net.jalravan.ratingreminder.R with its own ids.
rm -rf "$gen/net/jalravan"
# aapt writes a Manifest class for the declared permission; the sources hold their own.
find "$gen" -name Manifest.java -delete

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=fr.talviren.rfpodcasts
PROPS
