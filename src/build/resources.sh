#!/usr/bin/env bash
# Packages src/main/AndroidManifest.xml, res/ and assets/ with Debian's aapt into target/resources.ap_ (the APK
# that Robolectric loads) and writes aapt's own R under target/aapt (not compiled). Fails when aapt gives a resource
# another id than the given R.java does. Also packages stubs/floating-res, the floating framework's stand-in, into
# target/floating-res.apk.
#   resources.sh FRAMEWORK_APK         the build's step
#   resources.sh FRAMEWORK_APK pin     rewrites res/values/public.xml: every resource in res/ at its id in R.java
set -eu
framework=$1
main=src/main
given=$main/java/com/teltario/davinci/SNS/R.java
public=$main/res/values/public.xml
out=target/aapt
mkdir -p "$out" $main/assets

# "type name value" for each int field of an R.java
fields() {
  [ -f "$1" ] || return 0
  awk '/static final class/ { t = $5 } /static final int [A-Za-z_0-9]+ *=/ {
         sub(/;.*/, ""); split($0, a, "="); n = a[1]; sub(/.* int /, "", n); gsub(/ /, "", n); v = a[2]; gsub(/ /, "", v);
         print t, n, v }' "$1" | while read -r t n v; do echo "$t $n $((v))"; done
}

package() {
  rm -rf "$out/r"; mkdir -p "$out/r"
  aapt package -f -m -M $main/AndroidManifest.xml -S $main/res -A $main/assets -I "$framework" \
    -J "$out/r" -F target/resources.ap_ --auto-add-overlay
}

if [ "${2:-}" = pin ]; then
  mkdir -p "$(dirname $public)"
  printf '<resources/>\n' > "$public"
  package
  fields "$out/r/com/teltario/davinci/SNS/R.java" | grep -v '^styleable ' | sort > "$out/written"
  fields "$given" | sort > "$out/given"
  awk 'NR == FNR { id[$1 " " $2] = $3; next }
       !(($1 " " $2) in id) { print "not in the given R.java: " $1 "/" $2 > "/dev/stderr"; bad = 1; next }
       { printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", $1, $2, id[$1 " " $2] > "'"$out/pins"'" }
       END { exit bad }' "$out/given" "$out/written"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<!-- Pins each resource to the id of the given R.java; written by src/build/resources.sh pin. -->'
    echo '<resources>'; cat "$out/pins" 2>/dev/null || true; echo '</resources>'; } > "$public"
fi

package
fields "$given" | sort > "$out/given"
fields "$out/r/com/teltario/davinci/SNS/R.java" | sort > "$out/aapt"
if ! comm -13 "$out/given" "$out/aapt" > "$out/differ" || [ -s "$out/differ" ]; then
  echo "aapt's R and the given R.java differ (run: bash src/build/resources.sh $framework pin):" >&2
  cat "$out/differ" >&2
  exit 1
fi
aapt package -f -M stubs/floating-res/AndroidManifest.xml -S stubs/floating-res/res -I "$framework" -F target/floating-res.apk
