#!/bin/sh
# Maven gets AndroidX as AARs (zips). This unpacks their classes into target/classes and compiles
# the app's resources with theirs by Debian's aapt into target/res.apk (which Robolectric loads),
# then compiles the libraries' R classes. The hand-written R.java stays the app's own R.
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/gen; mkdir -p $T/classes $T/gen $T/aar-x
RES=""; PKGS=""
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar)
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $T/classes
  if [ -s $d/R.txt ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
  if [ -d $d/res ]; then
    # aapt is API 29: newer qualifiers and attributes are dropped.
    rm -rf $d/res/*-v3*
    find $d/res -name '*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#' -e '/android:lStar/d' {} +
    RES="$RES -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -I $FW \
  -F $T/res.apk -J $T/gen --extra-packages "${PKGS#:}"
rm $T/gen/com/lordavan/subly/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
