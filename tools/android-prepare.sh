#!/usr/bin/env bash
# android-prepare.sh <basedir> <build dir> <local repo>  (run by exec-maven-plugin in generate-sources)
# Unpacks the AARs listed by dependency:build-classpath, puts their classes on the class paths,
# runs aapt (R.java + resources.ap_) and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd); mkdir -p "$2"; build=$(cd "$2" && pwd); repo=${3:-$HOME/.m2/repository}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml app_res=$base/src/main/res app_assets=$base/src/main/assets
work=$build/android gen=$build/generated-sources/aapt
config=$build/test-classes/com/android/tools/test_config.properties

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prepare: needs aapt and $FRAMEWORK_RES (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi
mkdir -p "$work/aars" "$build/classes" "$build/test-classes" "$(dirname "$config")"

# Skip all when no input changed (keeps warm builds incremental: R.java untouched -> no recompile).
fingerprint=$( { cat "$work/main-aars.txt" "$work/test-aars.txt" 2>/dev/null || true
  find "$manifest" "$app_res" "$app_assets" "$0" -type f -printf '%p %T@ %s\n' 2>/dev/null | sort || true
} | md5sum | cut -d' ' -f1)
stamp=$work/prepare.stamp
if [ "$(cat "$stamp" 2>/dev/null)" = "$fingerprint" ] && [ -f "$work/resources.ap_" ] && [ -f "$config" ] \
   && [ -f "$build/classes/.aar-classes" ] && [ -f "$build/test-classes/.aar-classes" ]; then
  exit 0
fi
rm -f "$stamp"

extract() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
# build-classpath writes ONE colon-separated line WITHOUT final newline: add one or `read` drops the last AAR
read_list() { [ -s "$1" ] || return 0; { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }
unpack() { # folder keyed by repo path: android.arch.core:runtime and android.arch.lifecycle:runtime share a file name
  local rel=${1#"$repo"/}; local dir=$work/aars/${rel%.aar}
  if [ ! -f "$dir/.unpacked" ] || [ "$1" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; extract "$1" "$dir"; touch "$dir/.unpacked"
  fi
  echo "$dir"
}
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

app_pkg=$(manifest_package "$manifest")
res_args=(-S "$app_res")   # first -S wins: the app, then the libraries in Maven's order
asset_dirs=(); [ -d "$app_assets" ] && asset_dirs+=("$app_assets")
# the app's own modules that use an R of their own package
extra_pkgs=(com.hyphenate.easeui com.ixvitro.envtest)
while IFS= read -r aar; do            # compile AARs -> target/classes (on compile AND test class path)
  dir=$(unpack "$aar")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$jar" ] && extract "$jar" "$build/classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  [ -d "$dir/assets" ] && asset_dirs+=("$dir/assets")
  pkg=$(manifest_package "$dir/AndroidManifest.xml" 2>/dev/null || true)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [[ " ${extra_pkgs[*]-} " != *" $pkg "* ]]; then extra_pkgs+=("$pkg"); fi
done < <(read_list "$work/main-aars.txt")
rm -f "$build/classes/META-INF/MANIFEST.MF"; touch "$build/classes/.aar-classes"

while IFS= read -r aar; do            # test-only AARs (androidx.test:monitor...) -> target/test-classes
  dir=$(unpack "$aar")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$jar" ] && extract "$jar" "$build/test-classes"; done
done < <(read_list "$work/test-aars.txt")
rm -f "$build/test-classes/META-INF/MANIFEST.MF"; touch "$build/test-classes/.aar-classes"

asset_args=()                         # aapt takes one -A: merge, app assets last so they win
if [ ${#asset_dirs[@]} -gt 0 ]; then
  rm -rf "$work/assets"; mkdir -p "$work/assets"
  for ((i = ${#asset_dirs[@]} - 1; i >= 0; i--)); do cp -R "${asset_dirs[$i]}/." "$work/assets/"; done
  asset_args=(-A "$work/assets")
fi
extra_args=(); [ ${#extra_pkgs[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")")

rm -rf "$gen"; mkdir -p "$gen"
"$AAPT" package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$gen" -F "$work/resources.ap_" "${extra_args[@]}"

cat > "$config" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$work/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "$fingerprint" > "$stamp"
