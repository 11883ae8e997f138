#!/usr/bin/env bash
# Unzips every AAR that maven-dependency-plugin copied to target/aar/*.aar into target/aar/<name>/,
# puts its classes.jar (+ libs/*.jar) into target/classes, and compiles src/main/res + every AAR's res
# with aapt v1 against the API 29 framework-res.apk, writing
#   target/resources.ap_               resources apk (+ src/main/assets) used by Robolectric
#   target/aapt/R.txt                  the final ids
#   target/generated-sources/r/**/R.java   one R class per AAR package, holding that AAR's R.txt symbols
# The app's own R classes are checked in (src/main/java); PublicXml.java writes the public.xml that pins their ids.
set -euo pipefail
cd "$(dirname "$0")/../.."
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
W=target/aapt GEN=target/generated-sources/r
rm -rf "$W" "$GEN" && mkdir -p "$W/fwx/res/values" "$GEN" target/classes && : > "$W/missing-symbols.txt"

# 0. Unpack the AARs (Maven's unpack goals have no 'aar' unarchiver) and their classes.
for aar in target/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/classes; done
done

# 1. Rewrite AAPT2-only syntax in the unpacked AAR res so that aapt v1 accepts it (idempotent, in place).
for res in target/aar/*/res; do
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  if grep -q '<macro ' "$res/values/values.xml" 2>/dev/null; then   # inline <macro> (material >= 1.7)
    perl -0777 -i -pe 'BEGIN{local $/; open F, "<", shift @ARGV; %m = <F> =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g}
      s/\s*<macro name="[^"]*">[^<]*<\/macro>//g; s/\@macro\/(\w+)/$m{$1}/g' \
      "$res/values/values.xml" $(grep -rl '@macro/\|<macro ' "$res")
  fi
done

# 2. androidx.core >= 1.7 declares <attr name="android:lStar"/> (API 31, id 0x01010647), unknown to the
#    API 29 framework-res. Give aapt a 2nd "android" include package holding just that attr, so that
#    R.styleable.ColorStateListItem_android_lStar exists with the real id (ignore the ResourceType warnings).
echo '<manifest package="android"/>' > "$W/fwx/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$W/fwx/res/values/attrs.xml"
"$AAPT" package -f -x -M "$W/fwx/AndroidManifest.xml" -S "$W/fwx/res" -F "$W/framework-extra.apk"

# 3. aapt v1 aborts ("First type is not attr!") unless type 0x01 is attr or empty. If public.xml pins
#    another type to 0x01 (AAPT2 puts anim there), build it at the spare type 0x1f and move it to 0x01
#    afterwards with RelabelType.java. Then every type present must be pinned, so that 0x01 stays empty.
#    public.xml is generated from the checked-in R.java files for the resources that res defines.
RES=$W/res && cp -r src/main/res "$RES" && mkdir -p "$RES/values"
java src/build/PublicXml.java "$RES/values/public.xml" src/main/java/com/valnonix/tshirtmakerpro/R.java \
  src/main/java/uz/shift/colorpicker/R.java -- src/main/res stubs/res target/aar/*/res
T01=$(grep -o 'type="[a-z]*"[^>]*id="0x7f01' "$RES/values/public.xml" | grep -v '"attr"' | head -1 | cut -d'"' -f2 || true)
[ -n "$T01" ] && sed -i "/type=\"$T01\"/s/id=\"0x7f01/id=\"0x7f1f/" "$RES/values/public.xml"

# 4. One aapt run over app + library res (first -S wins on conflicts), API 30+ directories skipped.
#    (-J is needed for R.txt; the R.java it writes for the app package under target/aapt is not compiled.)
S=(); for res in target/aar/*/res; do S+=(-S "$res"); done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
if ! "$AAPT" package -f --auto-add-overlay --max-res-version 29 -M src/main/AndroidManifest.xml \
     -I "$FW" -I "$W/framework-extra.apk" -S "$RES" -S stubs/res "${S[@]}" "${A[@]}" \
     -F target/resources.ap_ -J "$W" --output-text-symbols "$W" > "$W/aapt.log" 2>&1; then
  grep -v 'ResourceType W' "$W/aapt.log" >&2; exit 1
fi

if [ -n "$T01" ]; then
  java src/build/RelabelType.java target/resources.ap_ 0x1f 0x01
  sed -i 's/0x7f1f\([0-9a-f]\{4\}\)/0x7f01\1/g' "$W/R.txt"
fi

# 5. R.java per AAR package, from the AAR's R.txt (names) and target/aapt/R.txt (final values).
for d in target/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o -m1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" -v miss="$W/missing-symbols.txt" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    !(($2 " " $3) in val) { print pkg ": " $2 " " $3 >> miss; next }   # e.g. only in values-v31
    !($2 in body) { types[++n] = $2 }
    { body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[$2 " " $3] ";\n" }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
      print "}"
    }' "$W/R.txt" "$d/R.txt" > "$GEN/${pkg//.//}/R.java"
done
