#!/bin/bash
# Writes R and the resource package with Debian's aapt (v1), and the test config through which Robolectric loads them.
# usage: resources.sh BUILD_DIR GENERATED_SOURCES_DIR
# The res/ of every AAR that has resources is unpacked and rewritten where aapt v1 rejects it; the app's res/ goes
# first, the libraries' after it (--auto-add-overlay), and each library package gets its R (--extra-packages).
set -e
BUILD=$1; GEN=$2; BASE=$(cd "$(dirname "$0")/../.." && pwd)
AARS=$BUILD/aars; OUT=$BUILD/aar-res
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [ ! -f "$OUT/args" ]; then
# material, preference and appcompat first: their resources win over the same names in the base libraries
FIRST="material preference appcompat appcompat-resources"
rm -rf "$OUT"; mkdir -p "$OUT"
order() { for f in $FIRST; do ls "$AARS"/$f-[0-9]*.aar 2>/dev/null; done; ls "$AARS"/*.aar | grep -Ev "/($(echo $FIRST | tr ' ' '|'))-[0-9][^/]*\.aar$"; }
S=""; PK="com.norlera.library"
for a in $(order); do
  l=$(basename "$a" .aar)
  unzip -q -o "$a" 'res/*' AndroidManifest.xml -d "$OUT/$l" 2>/dev/null || true
  [ -n "$(find "$OUT/$l/res" -type f 2>/dev/null | head -1)" ] || { rm -rf "$OUT/$l"; continue; }
  find "$OUT/$l/res" -maxdepth 1 -type d -regex ".*-v\(3[0-9]\|[4-9][0-9]\)$" -exec rm -rf {} +   # framework-res.apk is API 29
  S="$S -S $OUT/$l/res"
  p=$(grep -o 'package="[^"]*"' "$OUT/$l/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PK="$PK:$p"
done
python3 - "$OUT" <<'PY'
import os, re, sys
out = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(out) for f in fs if f.endswith('.xml') and '/res/' in os.path.join(d, f)]
macros = {}
for p in files:
    if '/values' in p:
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(p, encoding='utf-8').read(), re.S):
            macros[m.group(1)] = m.group(2).strip()
def unmacro(v, n=0):
    return re.sub(r'@macro/(\w+)', lambda m: unmacro(macros[m.group(1)], n + 1), v) if n < 10 else v
for p in files:
    s = t = open(p, encoding='utf-8').read()
    if '/values' in p:
        s = re.sub(r'<id\s+name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', s)   # aapt v1: no <id>
        s = re.sub(r'<macro\b.*?</macro>', '', s, flags=re.S)                           # aapt v1: no <macro>
        # android:lStar is API 31 (framework-res.apk is API 29); a local attr keeps androidx.core's
        # R.styleable.ColorStateListItem_android_lStar field, which ColorStateListInflaterCompat reads
        s = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', s)
        s = re.sub(r'<item name="android:lStar">.*?</item>', '', s, flags=re.S)
        s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)  # no re-typed android attrs
    else:
        s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
        s = re.sub(r'"@id/', '"@+id/', s)                                                # forward id references
    s = unmacro(s)
    if s != t:
        open(p, 'w', encoding='utf-8').write(s)
PY
echo "$S --extra-packages $PK" > "$OUT/args"
fi
ASSETS=$BASE/src/main/assets; [ -d "$ASSETS" ] || { ASSETS=$BUILD/assets; mkdir -p "$ASSETS"; }
# the AARs' assets (pdfbox-android's glyph lists, which its text reading opens) beside the app's, as an APK build merges them
LIBASSETS=""; for a in "$AARS"/*.aar; do d=$OUT/assets/$(basename "$a" .aar); mkdir -p "$d"; unzip -q -o "$a" 'assets/*' -d "$d" 2>/dev/null && LIBASSETS="$LIBASSETS -A $d/assets"; done
mkdir -p "$GEN"
aapt package -f -m -J "$GEN" -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $(cat "$OUT/args") \
  -A "$ASSETS" $LIBASSETS --auto-add-overlay -I "$FRAMEWORK" -F "$BUILD/resources.ap_"
CONFIG=$BUILD/test-classes/com/android/tools
mkdir -p "$CONFIG"
cat > "$CONFIG/test_config.properties" <<PROPS
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=com.solnonia.vtlib
PROPS
