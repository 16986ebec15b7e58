#!/bin/bash
set -e
command -v aapt >/dev/null||{ apt-get update -qq;apt-get install -yqq aapt android-framework-res >/dev/null;}
A=(androidx.compose.{runtime:runtime{,-saveable},ui:ui{,-graphics,-text,-unit,-geometry,-util},foundation:foundation{,-layout},animation:animation{,-core},material:material-ripple}-android:1.7.7
androidx.compose.material3:material3-android:1.3.2
androidx.activity:activity{,-compose}:1.10.1
androidx.core:core{,-ktx}:1.13.1
androidx.lifecycle:lifecycle-{{runtime,viewmodel,runtime-compose}-android,viewmodel-savedstate}:2.8.7
androidx.lifecycle:lifecycle-common-jvm:2.8.7:jar
androidx.savedstate:savedstate:1.2.1
androidx.arch.core:core-runtime:2.2.0
androidx.arch.core:core-common:2.2.0:jar
androidx.collection:collection-jvm:1.4.4:jar
androidx.customview:customview-poolingcontainer:1.0.0
androidx.emoji2:emoji2:1.3.0
androidx.test:monitor:1.8.0
org.jetbrains.kotlinx:kotlinx-coroutines-{core-jvm,android}:1.10.2:jar)
mkdir -p target/gen src/main/res
cd target
for a in ${A[@]};do IFS=: read g i v t<<<$a;x+="<artifactItem><groupId>$g</groupId><artifactId>$i</artifactId><version>$v</version><type>${t:-aar}</type></artifactItem>";done
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><configuration><artifactItems>$x</artifactItems></configuration></plugin></plugins></build></project>">x.xml
mvn -q -B -f x.xml dependency:copy -DoutputDirectory=x
for f in x/*.aar;do unzip -qod${f%.*} $f;done
for f in x/*.jar x/*/classes.jar;do unzip -qod classes $f;done
sed -i 's/<id /<item type="id" /;/android:lStar/d' x/*/res/values/values.xml
aapt p -fm --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M ../src/main/AndroidManifest.xml -F r.apk -J gen --extra-packages `grep -ho 'package="[^"]*' x/*/AndroidManifest.xml|cut -c10-|paste -sd:` `printf ' -S %s' ../src/main/res x/*/res`
javac -d classes `find gen -name R.java`
cd ..
mvn -Dkotlin.compiler.daemon=false -Dorg.slf4j.simpleLogger.log.org.apache.maven.plugin.surefire=info "$@" test
