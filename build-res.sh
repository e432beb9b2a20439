#!/bin/bash
# Unpacks the AAR packages that maven-dependency-plugin copied to target/aar into target/classes,
# then runs Debian's aapt over the app's resources and the libraries' resources: R for the app,
# the news module (com.alvabex.newskit), the pull-to-refresh pieces and every library package,
# and target/resources.ap_, which Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r test-classes/com/android/tools
pkgs=(com.alvabex.newskit com.handmark.pulltorefresh.library); res=()
for lib in aar/*.aar; do
  dir=${lib%.aar}; rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "../../$lib")
  if [[ ${dir##*/} == monitor ]]; then cp "$dir/classes.jar" aar/monitor.jar; continue; fi   # Robolectric's, tests only
  [ -f "$dir/classes.jar" ] && (cd classes && jar xf "../$dir/classes.jar") && rm -rf classes/META-INF
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J generated-sources/r \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.alvabex.pk\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
