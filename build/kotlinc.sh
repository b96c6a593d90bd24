#!/usr/bin/env bash
# Compiles the Kotlin sources (with the Java sources and R beside them) with kotlinc 1.7.22 and the
# Kotlin Android Extensions plugin, for the kotlinx.android.synthetic imports; javac runs after it.
# Files in pom.xml's <excludes> (those that don't compile yet) are left out here too.
set -euo pipefail
T=target
K=$T/kotlinc
mapfile -t excluded < <(sed -n 's#.*<exclude>\(.*\)</exclude>.*#src/main/java/\1#p' pom.xml)
mapfile -t srcs < <(find src/main/java stubs/src/main/java \( -name '*.kt' -o -name '*.java' \) 2>/dev/null \
  | grep -vxF -f <(printf '%s\n' "${excluded[@]}" /dev/null) | sort)
printf '%s\n' "${srcs[@]}" | grep '\.kt$' >/dev/null || exit 0
rm -rf $T/kotlin-classes
java -cp "$K/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -Xplugin=$K/kotlin-android-extensions-1.7.22.jar \
  -P plugin:org.jetbrains.kotlin.android:package=ent.nrg.mgmt.plat.fanneng.com \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
  -cp "$(cat $T/compile-classpath.txt):$T/classes" -d $T/kotlin-classes \
  "${srcs[@]}" $T/generated-sources/r
cp -r $T/kotlin-classes/. $T/classes/
