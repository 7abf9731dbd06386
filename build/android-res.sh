#!/bin/bash
# Runs in generate-sources (called by maven-antrun-plugin). Needs Debian packages: aapt android-framework-res.
#  1. unzips classes.jar (+ libs/*.jar) of every unpacked main AAR into target/classes,
#     and of every test-only AAR into target/test-classes
#  2. aapt: R.java for the app package + every AAR package, and target/resources.ap_ for Robolectric
#  3. writes target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PACKAGE=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unzip_classes() { # $1 = dir of unpacked AARs, $2 = destination, $3... = unzip -x patterns
  local src=$1 dest=$2; shift 2
  mkdir -p "$dest"
  for aar in "$src"/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" ${1:+-x "$@"}
    done
  done
  return 0
}
# target/aar-files/{main,test}/*.aar (maven-dependency-plugin copy-dependencies) -> target/aars/<name>/
explode() { # $1 = dir with .aar files, $2 = dir of exploded AARs
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$2/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  done
}
explode "$TARGET/aar-files/main" "$TARGET/aars"
if [ -z "${AAPT_NO_FIX:-}" ]; then  # AAPT_NO_FIX=1: feed aapt the AAR resources unchanged (to see what aapt1 rejects)
# aapt1 does not know the <id name="x"/> shorthand that aapt2-built AARs use: rewrite it to <item type="id" .../>
# and it rejects a format on a redeclared android: attribute inside declare-styleable
for v in "$TARGET"/aars/*/res/values*/*.xml; do
  [ -f "$v" ] && sed -i -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
                        -e 's|<attr format="[^"]*" name="android:\([^"]*\)"|<attr name="android:\1"|g' \
                        -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' "$v"
done
# aapt1 resolves @id/x only after the @+id/x that declares it: forward references in AAR layouts fail
for v in "$TARGET"/aars/*/res/layout*/*.xml; do
  [ -f "$v" ] && sed -i 's|"@id/|"@+id/|g' "$v"
done
fi
explode "$TARGET/aar-files/test" "$TARGET/aars-test"
unzip_classes "$TARGET/aars" "$TARGET/classes"
# androidx.test:monitor's .kotlin_module (built by Bazel) crashes kotlinc 1.7 ("invalid tag (zero)"): leave it out
rm -f "$TARGET"/test-classes/META-INF/*monitor*.kotlin_module
unzip_classes "$TARGET/aars-test" "$TARGET/test-classes" 'META-INF/*.kotlin_module'

RES_ARGS=(); PKGS=()
for aar in "$TARGET"/aars/*/; do
  [ -d "$aar/res" ] && RES_ARGS+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
done
# the app's own libraries (com.zalmerix.jiffycore, com.zalmerix.jiffypro) read its resources through their R too
EXTRA=$(printf '%s\n' "${PKGS[@]}" com.zalmerix.jiffycore com.zalmerix.jiffypro | sort -u | paste -sd: -)
GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res.sh: R for $APP_PACKAGE + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages; $TARGET/resources.ap_"
