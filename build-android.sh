#!/bin/bash
# Called by exec-maven-plugin (generate-sources): build-android.sh <basedir> <app package> [framework-res.apk]
set -euo pipefail
BASE=$1; PKG=$2; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
T=$BASE/target; MAN=$BASE/src/main/AndroidManifest.xml; GEN=$T/generated-sources/android; X=$T/aar
rm -rf "$GEN" "$X" "$T/main-src"; mkdir -p "$GEN" "$X" "$T/classes" "$T/test-classes/com/android/tools"
# (a) AARs (Maven resolution order): classes.jar + libs/*.jar -> target/classes, or target/test-classes if test-only
declare -A MAIN=(); IFS=: read -r -a main_aars < "$T/aar-main.txt" || true; IFS=: read -r -a all_aars < "$T/aar-all.txt" || true
for a in "${main_aars[@]}"; do MAIN[$a]=1; done
resdirs=(); pkgs=()
for a in "${all_aars[@]}"; do
  [ -n "$a" ] || continue; d=$X/$(basename "$a" .aar); mkdir -p "$d"
  unzip -qo "$a" -d "$d" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true
  if [ -n "${MAIN[$a]:-}" ]; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
  [ -n "${MAIN[$a]:-}" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/test-classes/module-info.class"
# (b) rewrite aapt2-era library resources so aapt1 + API-29 framework-res accept them
for r in "$X"/*/res; do
  [ -d "$r" ] || continue; m=$(mktemp)   # <macro name="m">v</macro>: inline every @macro/m, drop the definitions
  grep -rh '<macro name=' "$r" | sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([^A-Za-z0-9_]\\)|\2\\1|g#p' > "$m" || true
  if [ -s "$m" ]; then for i in 1 2 3; do grep -rl "@macro/" "$r" | xargs -r sed -i -f "$m" || true; done
    find "$r" -path '*/values*' -name '*.xml' -exec sed -i '/<macro name=/d' {} +; fi; rm -f "$m"
  find "$r" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>##g' -e 's#android:lStar="[^"]*"##g' \
    -e 's#@android:color/system_[A-Za-z0-9_]+#\#FF808080#g' {} +
  find "$r" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +   # aapt1: no forward @id refs
done
aapt package -f -m -M "$MAN" -S "$BASE/src/main/res" "${resdirs[@]}" --auto-add-overlay -I "$FW" -J "$GEN" -F "$T/resources.ap_"
# R: full R for the app; per library package a stub whose nested classes EXTEND the app's (JVM field lookup walks supers)
RJ=$GEN/${PKG//.//}/R.java
sed -i 's/public static final class /public static class /' "$RJ"
grep -q 'ColorStateListItem_android_lStar' "$RJ" || sed -i -E \
  's#^(\s*)public static final int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' "$RJ"
types=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$RJ")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG"); do
  f=$GEN/${p//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $p; public final class R { private R() {}"
    for t in $types; do echo "  public static final class $t extends $PKG.R.$t {}"; done; echo "}"; } > "$f"
done
# (c) AIDL (Debian ships no framework.aidl: declare used framework parcelables in aidl-stubs/, e.g. android/os/Bundle.aidl)
if [ -d "$BASE/src/main/aidl" ]; then
  find "$BASE/src/main/aidl" -name '*.aidl' | while read -r f; do
    grep -qE '^\s*parcelable\s' "$f" || aidl -I"$BASE/src/main/aidl" -I"$BASE/aidl-stubs" -o"$GEN" "$f"; done
fi
# (d) Robolectric "build system API" (binary resources): read from the test class path
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MAN" "$T/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
