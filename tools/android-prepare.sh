#!/usr/bin/env bash
# Prepares an Android app for a plain-Maven (no Gradle, no SDK) build + Robolectric test run.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
#   $3 = file listing the compile/runtime-scope AARs (from dependency:build-classpath)
#   $4 = file listing the test-scope-only AARs
# It
#  1. unzips every AAR under target/aars/NN-name/ and its classes.jar (+ libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. runs Debian's aapt once: R.java for the app package and for every package whose R class is
#     referenced by AAR bytecode (--extra-packages), plus a binary resource apk (manifest,
#     resources.arsc, res/, assets/) for Robolectric;
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASE=$1; T=$2; MAIN_LIST=$3; TEST_LIST=$4
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES_ARGS=(); ASSET_ARGS=(); REFS=$T/aars/r-refs.txt; PKGS=$T/aars/packages.txt; : > "$REFS"; : > "$PKGS"
n=0
unpack() { # $1 = list file (path-separator list of .aar files), $2 = class output dir
  local list aar dir jar
  [ -s "$1" ] || return 0
  IFS=: read -r -a list < "$1" || true   # the list file has no final newline
  for aar in "${list[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n+1)); dir=$T/aars/$(printf %02d $n)-$(basename "$aar" .aar)
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$2"
      # every "<pkg>/R$<type>" the bytecode mentions needs an R class for <pkg>
      unzip -p "$jar" '*.class' 2>/dev/null | LC_ALL=C grep -aoE '[A-Za-z0-9_$/]+/R\$[a-z]+' >> "$REFS" || true
    done
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$PKGS"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt (v1) doesn't know AAPT2's <id name="x"/> shorthand: rewrite it as <item type="id" .../>
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      RES_ARGS+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
  done
}
unpack "$MAIN_LIST" "$T/classes"
unpack "$TEST_LIST" "$T/test-classes"

# AAR packages whose R classes some AAR bytecode uses (not the app's own, not android.R)
sed -E 's#/R\$[a-z]+$##; s#/#.#g' "$REFS" | sort -u > "$REFS.pkgs"
EXTRA=$(sort -u "$PKGS" | comm -12 - "$REFS.pkgs" | grep -vxF "$APP_PKG" | paste -sd: - || true)

APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
APP_ASSETS=(); [ -d "$BASE/src/main/assets" ] && APP_ASSETS=(-A "$BASE/src/main/assets")
APK=$T/android-resources.apk
# The app's res come first: with several -S, earlier folders win and later ones are overlays.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${APP_ASSETS[@]}" "${ASSET_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$T/generated-sources/r" -F "$APK"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
echo "android-prepare: $n AARs, R for $APP_PKG + ${EXTRA//:/ }"
