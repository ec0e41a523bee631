#!/usr/bin/env bash
# Does what Android's build does before javac: unpacks the AARs onto the class paths and has aapt
# compile src/main/res with the AARs' resources into target/resources.ap_ and the R classes.
set -euo pipefail
framework_res=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res_args=() packages=()
unpack() { # aar, classes dir
  local dir=${1%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$1")")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$OLDPWD/$jar")
  done
  rm -rf "$2/META-INF"
}
for aar in $t/aars/*.aar; do
  unpack "$aar" $t/classes
  dir=${aar%.aar}
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $t/test-aars/*.aar; do unpack "$aar" $t/test-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" -F $t/resources.ap_ -J $t/generated-sources/r --extra-packages "$extra"
# The committed R classes stand for the app's resources: every id they name must be where public.xml pins it.
generated=$t/generated-sources/r/com/quavara/cdgou/R.java
ids() { # class.name value, one a line
  awk '/class [a-z_]+ *\{/ { c = $(NF - 1) } match($0, /int [A-Za-z_0-9]+ *= *[0-9a-fx]+/) {
    split(substr($0, RSTART + 4, RLENGTH - 4), f, / *= */); print c "." f[1], f[2] }' "$1"
}
ids "$generated" | while read -r name value; do echo "$name $((value))"; done | sort > $t/r-ids.txt
for r in src/main/java/com/quavara/cdgou/R.java src/main/java/com/quavara/network/R.java; do
  ids "$r" | sort | join - $t/r-ids.txt | awk -v r="$r" '$2 != $3 {
    print "aapt gave " $1 " " $3 ", " r " pins " $2 ": see res/values/public.xml" > "/dev/stderr"; bad = 1 }
    END { exit bad }'
done
rm "$generated"
