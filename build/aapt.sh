#!/bin/bash
# Links src/main/res, the stand-ins' res (stubs/*/res) and the resources of every AAR (target/aar/*)
# against Debian's framework-res.apk with aapt v1, and pins every app resource to the id that the
# committed R.java gives it. Run from the project root by exec-maven-plugin (generate-sources).
set -euo pipefail
T=target
GEN=$T/generated-sources/aapt
R_JAVA=src/main/java/com/selnerel/megascores/R.java
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes"

# The app's res with two generated files: ids.xml declares every R.id, public.xml pins each R entry
# that exists (value types always, file types when their file is there) to its committed id.
rm -rf "$T/res"; cp -r src/main/res "$T/res"
STYLES=$(grep -ho '<style name="[^"]*"' "$T"/res/values*/*.xml | cut -d'"' -f2 | sort -u | paste -sd' ' -)
FILES=$(cd "$T/res" && ls -d */* | sed -E 's#^([a-z]+)[^/]*/([^.]+)\..*$#\1/\2#' | sort -u | paste -sd' ' -)
awk -v styles="$STYLES" -v files="$FILES" -v ids="$T/res/values/ids.xml" '
  BEGIN {
    n = split(styles, s, " "); for (i = 1; i <= n; i++) { k = s[i]; gsub(/\./, "_", k); style[k] = s[i] }
    n = split(files, f, " "); for (i = 1; i <= n; i++) file[f[i]] = 1
    print "<resources>" > ids; print "<resources>"
  }
  /public static final class/ { type = $5 }
  /public static final int/ {
    name = $5; id = $7; sub(/;$/, "", id)
    if (type == "style") { if (!(name in style)) next; name = style[name] }
    else if (type == "id") print "  <item type=\"id\" name=\"" name "\"/>" > ids
    else if (type != "string" && type != "color" && type != "array" && !((type "/" name) in file)) next
    print "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>"
  }
  END { print "</resources>" > ids; print "</resources>" }
' "$R_JAVA" > "$T/res/values/public.xml"

RES=(); PKGS=()
# stand-ins with resources: stubs/<name>/res, their package in stubs/<name>/AndroidManifest.xml
for d in stubs/*/; do
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"); fi
done
rm -rf "$T/aars"
for a in $(ls $T/aar/*.aar | sort); do
  d=$T/aars/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  # aapt v1 rejects a format on a framework attr inside declare-styleable (aapt2 ignores it): drop it;
  # and it knows <item type="id" name=".."/> but not the short <id name=".."/>
  if [ -d "$d/res" ]; then find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +; fi
  # aapt v1 fails on a forward @id reference (aapt2 does not): declare every id of the library's R.txt up front
  if [ -d "$d/res" ] && grep -q '^int id ' "$d/R.txt" 2>/dev/null; then
    mkdir -p "$d/res/values"
    { echo '<resources>'; awk '$1=="int" && $2=="id" {print "<item type=\"id\" name=\"" $3 "\"/>"}' "$d/R.txt"; echo '</resources>'; } > "$d/res/values/aapt-v1-ids.xml"
  fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  # a library whose R.txt is not empty has code that reads its own R class
  if [ -s "$d/R.txt" ]; then PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S "$T/res" "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -m -J "$GEN" --extra-packages "$EXTRA" \
  --output-text-symbols "$T" \
  -F "$T/resources.ap_"
# the app keeps its committed R.java
rm -f "$GEN/com/selnerel/megascores/R.java"
