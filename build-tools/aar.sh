#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources):  aar.sh BASEDIR TARGETDIR
# 1. Unpack the AARs listed (by maven-dependency-plugin build-classpath) in target/aar/{main,test}.txt; put the
#    classes of main ones into target/classes and of test-scope ones into target/test-classes.
# 2. Rewrite the few aapt2-only constructs in their res/ that Debian's aapt (aapt1) rejects.
# 3. aapt: merge src/main/res with every AAR's res/, write the app's R.java, one R.java per library
#    package (only that library's symbols, taken from its R.txt), and target/aapt/resources.ap_
#    for Robolectric (see src/test/resources-filtered/com/android/tools/test_config.properties).
set -euo pipefail
base=$1; target=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
# unzip is much faster than jar (no JVM start per archive); jar is the fallback
x() { if command -v unzip >/dev/null; then unzip -qo "$1"; else "$JAR" xf "$1"; fi; rm -f META-INF/MANIFEST.MF; }

fix_res() { # $1 = unpacked AAR dir
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # forward references to ids declared further down the same layout: aapt1 wants @+id
  find "$1/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  # API 30+ qualifier dirs use attrs that framework-res.apk (API 29) lacks (android:lStar, ...): drop them
  find "$1/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v3[0-9]\(-.*\)?$' -exec rm -rf {} +
  # styleables naming framework attrs newer than framework-res.apk (android:lStar): use a local
  # attr android_X instead, so the R field keeps its name (R.styleable.Foo_android_X)
  local a
  for a in $(grep -ho '<attr name="android:[A-Za-z0-9_]*"' "$1"/res/values*/*.xml 2>/dev/null | sed 's#.*android:##; s#"##' | sort -u); do
    grep -qx "$a" "$fw_attrs" || find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i "s#<attr name=\"android:$a\"#<attr name=\"android_$a\"#g"
  done
  # <macro> (aapt2 only): inline @macro/NAME references, then drop the definitions
  local defs; defs=$(grep -h -o '<macro name="[^"]*">[^<]*</macro>' "$1"/res/values*/*.xml 2>/dev/null || true)
  if [ -n "$defs" ]; then
    printf '%s\n' "$defs" | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s\x01@macro/\1\\b\x01\2\x01g#' > "$1/macros.sed"
    find "$1/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E -f "$1/macros.sed" -e '/<macro name=/d'
  fi
}

unpack() { # $1 = main|test (target/aar/$1.txt lists the AAR paths), $2 = class output dir
  mkdir -p "$2" "$target/aar/$1"
  local aar d j name; local -A want=()
  for aar in $(tr ':' ' ' < "$target/aar/$1.txt"); do
    name=$(awk -F/ '{ sub(/\.aar$/, "", $NF); print $(NF-3) "." $NF }' <<< "$aar")   # e.g. appcompat.appcompat-1.7.0
    want[$name]=1; d=$target/aar/$1/$name
    if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ] || [ ! -f "$2/.aar-$1-stamp" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && x "$aar")
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && x "$j")
      done
      [ "$1" = main ] && fix_res "$d"
      touch "$d/.stamp"
    fi
  done
  for d in "$target/aar/$1"/*/; do   # AARs no longer depended on (version change): forget them
    d=${d%/}; [ -d "$d" ] && [ -z "${want[$(basename "$d")]:-}" ] && { echo "aar: dropping stale $(basename "$d") (mvn clean to purge its classes)"; rm -rf "$d"; }
  done
  touch "$2/.aar-$1-stamp"
}

fw_attrs=$target/aar/framework-attrs.txt
mkdir -p "$target/aar"
[ -s "$fw_attrs" ] || aapt dump resources "$FRAMEWORK" | grep -o ' android:attr/[A-Za-z0-9_]*' | sed 's# android:attr/##' | sort -u > "$fw_attrs"
unpack main "$target/classes"
unpack test "$target/test-classes"

out=$target/aapt; gen=$target/generated-sources/r
manifest=$base/src/main/AndroidManifest.xml
# up to date? (keeps R.java untouched, so the compiler plugin need not recompile everything)
if [ -f "$out/resources.ap_" ] && [ -d "$gen" ] && [ -z "$(find "$manifest" "$base/src/main/res" "$base/src/main/assets" \
     "$0" -newer "$out/resources.ap_" 2>/dev/null | head -1)" ] && cmp -s "$target/aar/main.txt" "$out/main.txt"; then
  echo "aapt: up to date"; exit 0
fi
rm -rf "$out" "$gen"; mkdir -p "$out/assets" "$out/merged-res" "$gen"
pkg_of() { grep -o 'package="[^"]*"' "$1" | head -1 | sed 's/package="\(.*\)"/\1/'; }
app_pkg=$(pkg_of "$manifest")
args=(-S "$base/src/main/res")
# aapt1 knows no navigation resource type: the graphs are packaged as xml, and R.navigation names them (below)
navres=$out/nav-res/xml; mkdir -p "$navres"
[ -d "$base/src/main/res/navigation" ] && cp "$base/src/main/res/navigation/"*.xml "$navres/"
args+=(-S "$out/nav-res")
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/assets/"
libs=()
for d in "$target"/aar/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$out/assets/"
  [ -s "$d/R.txt" ] && libs+=("$(pkg_of "$d/AndroidManifest.xml")=$d/R.txt")
done
# definitions for the android_X stand-ins made by fix_res
compat=$out/compat-res/values; mkdir -p "$compat"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for d in "${args[@]}"; do [ "$d" = -S ] || grep -ho '<attr name="android_[A-Za-z0-9_]*"' "$d"/values*/*.xml 2>/dev/null || true; done \
    | sed 's#.*"\(android_[A-Za-z0-9_]*\)"#\1#' | sort -u \
    | while read -r n; do echo "  <attr name=\"$n\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"; done
  echo '</resources>'; } > "$compat/compat_attrs.xml"
args+=(-S "$out/compat-res")
cp "$manifest" "$out/AndroidManifest.xml"

res_filter=$out/res-main; rm -rf "$res_filter"; cp -r "$base/src/main/res" "$res_filter"; rm -rf "$res_filter/navigation"
args[1]=$res_filter
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$FRAMEWORK" -A "$out/assets" "${args[@]}" \
  -J "$gen" --output-text-symbols "$out" \
  -F "$out/resources.ap_"

app_r=$gen/${app_pkg//.//}/R.java
navs=$(ls "$navres" 2>/dev/null | sed 's/\.xml$//')
if [ -n "$navs" ]; then
  { echo '  public static final class navigation {'
    for n in $navs; do echo "    public static final int $n = xml.$n;"; done
    echo '  }'; echo '}'; } > "$out/nav.java"
  sed -i '$ d' "$app_r"; cat "$out/nav.java" >> "$app_r"
fi

# R.java for each library package: the library's own symbols (its R.txt) with the app's final ids
declare -A done_pkgs=()
for entry in "${libs[@]}"; do
  pkg=${entry%%=*}; rtxt=${entry#*=}
  [ -z "$pkg" ] || [ "$pkg" = "$app_pkg" ] || [ -n "${done_pkgs[$pkg]:-}" ] && continue
  done_pkgs[$pkg]=1
  dir=$gen/${pkg//.//}; mkdir -p "$dir"
  awk -v pkg="$pkg" '
    NR == FNR { keep[$2 " " $3] = 1; next }
    ($2 " " $3) in keep {
      t = $2; if (!(t in body)) order[++n] = t
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); body[t] = body[t] "    public static final int[] " $3 " = " v ";\n" }
      else body[t] = body[t] "    public static final int " $3 " = " $4 ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' "$rtxt" "$out/R.txt" > "$dir/R.java"
done
cp "$target/aar/main.txt" "$out/main.txt"
echo "aapt: R.java for $app_pkg and ${#done_pkgs[@]} library packages from $(( ${#args[@]} / 2 )) res dirs -> $out/resources.ap_"
