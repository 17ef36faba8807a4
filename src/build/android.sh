#!/bin/bash
# Prepares what Maven cannot: unpacks the AARs that dependency:copy-dependencies left in target/aars
# (their classes into target/classes or target/test-classes), has aapt make R and the resource apk
# from our resources and theirs, and builds the engine stand-in (stubs/engine) as a JNI library.
# Called by the pom in generate-sources with the JDK's home as $1.
set -euo pipefail
out=target
mkdir -p $out/aar $out/classes $out/test-classes $out/generated-sources/r
res=() assets=() packages=()
for scope in compile test; do
  classes=$out/classes
  [ $scope = test ] && classes=$out/test-classes
  for aar in $out/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qqo "$dir/classes.jar" -x 'META-INF/*' -d $classes
    [ $scope = compile ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && assets+=(-A "$dir/assets")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done
aapt package -f -m --auto-add-overlay -J $out/generated-sources/r -F $out/resources.ap_ \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" -o $out/libRulesEngineAndroid.so \
  stubs/engine/RulesEngineAndroid.c
