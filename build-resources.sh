#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AAR dependencies into target/classes and
# links src/main/res with Debian's aapt2, keeping the ids that the given R.java files give.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes target/gen
for a in target/aar/*.aar; do
  unzip -p "$a" classes.jar > target/aar/classes.jar
  unzip -qo target/aar/classes.jar -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]  # 11: no META-INF
done
awk '/public static final class/ {t=$5} /public static final int [a-zA-Z_0-9]+=0x/ {split($5,a,"="); sub(/;/,"",a[2]); print "com.mirero.smilewall:" t "/" a[1] " = " a[2]}' \
  src/main/java/com/mirero/smilewall/R.java > target/stable-ids.txt
rm -rf target/res.zip target/sticky && aapt2 compile --dir src/main/res -o target/res.zip
# stickylistheaders reads its own R: its attrs are linked from its AAR, and only its R is compiled
unzip -qo target/aar/se.emilsjolander.stickylistheaders-*.aar 'res/*' -d target/sticky
aapt2 compile --dir target/sticky/res -o target/sticky-res.zip
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids target/stable-ids.txt "${assets[@]}" \
  --extra-packages se.emilsjolander.stickylistheaders --java target/gen target/res.zip target/sticky-res.zip
mkdir -p target/gen-src/se/emilsjolander/stickylistheaders
cp target/gen/se/emilsjolander/stickylistheaders/R.java target/gen-src/se/emilsjolander/stickylistheaders/
