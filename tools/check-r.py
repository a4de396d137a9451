#!/usr/bin/env python3
"""Fails the build when an id of R.java (or com/zx/accel/sg2/R$*.java) differs from the number
aapt gave that resource (target/R.txt)."""
import glob, re, sys
aapt = {}
for line in open("target/R.txt"):
    p = line.split()
    if len(p) == 4 and p[0] == "int":
        aapt[(p[1], p[2])] = int(p[3], 16)
src = "src/main/java/"
bad = []
def check(kind, name, value, where):
    got = aapt.get((kind, name))
    if got is not None and got != value:
        bad.append(f"{where}: {kind}.{name} = {value}, aapt gave {got}")
text = open(src + "com/galvafen/booster/huawei/R.java").read()
for m in re.finditer(r"class (\w+) \{(.*?)\n    \}", text, re.S):
    for n, v in re.findall(r"int (\w+) = (\d+);", m.group(2)):
        check(m.group(1), n, int(v), "R.java")
for f in glob.glob(src + "com/zx/accel/sg2/R$*.java"):
    kind = f.split("$")[1][:-5]
    for n, v in re.findall(r"int (\w+) = (\d+);", open(f).read()):
        check(kind, n, int(v), f)
if bad:
    print("\n".join(bad)); sys.exit(1)
