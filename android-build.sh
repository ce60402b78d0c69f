#!/bin/bash
# Called by exec-maven-plugin in generate-sources. $1 = target directory, $2 = project directory.
# - unpacks each AAR that maven-dependency-plugin copied to target/aars,
#   and puts its classes.jar (and libs/*.jar) into target/classes (= on compile and test class paths);
# - compiles src/main/res plus every AAR's res/ with aapt into target/resources.ap_ and
#   R.java for com.quavodor and every AAR package that has resources (--extra-packages);
# - writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
T=$1
B=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"

res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # API 30+ resource qualifiers need a newer framework-res than Debian's API 29: drop them
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    # aapt (v1) lacks aapt2-isms: <id name=".."/> and format= on android: attrs in styleables
    find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e \
      's{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
       s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g;
       s{<attr name="(android:[^"]*)" format="[^"]*"}{<attr name="$1"}g;
       s{<dimen name="([^"]*)">([-0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g' {} +
    # ... nor forward references to ids (@id/x before x is declared)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
# App resources first: with several -S, aapt gives the first match precedence (the rest are overlays).
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_" | { grep -v '^nothing matches overlay file' || true; }

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.quavodor
PROPS
