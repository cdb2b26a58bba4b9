#!/usr/bin/env python3
"""Prints, colon-separated, the packages that need an R class made by aapt: each unpacked AAR's
package and each R package that the sources in the build use, less those whose R.java is a source."""
import os, re, sys

src, aars = sys.argv[1], sys.argv[2]
own_r, used = set(), set()
pkg_re = re.compile(r'^\s*package\s+([\w.]+)', re.M)
imp_re = re.compile(r'^\s*import\s+([\w.]+)\.R\b', re.M)
fq_re = re.compile(r'\b((?:[a-z_][\w]*\.)+)R\.[a-z]+\.')
for root, _, files in os.walk(src):
    for f in files:
        if not f.endswith(('.java', '.kt')):
            continue
        text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
        m = pkg_re.search(text)
        pkg = m.group(1) if m else ''
        if f == 'R.java':
            own_r.add(pkg)
            continue
        imports = imp_re.findall(text)
        used.update(imports)
        used.update(p.rstrip('.') for p in fq_re.findall(text))
        if not imports and re.search(r'(?<![\w.])R\.[a-z]+\.', text):
            used.add(pkg)
for d in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    man = os.path.join(aars, d, 'AndroidManifest.xml')
    if os.path.isfile(man):
        m = re.search(r'package="([\w.]+)"', open(man, encoding='utf-8').read())
        if m:
            used.add(m.group(1))
used.discard('com.brivira.pro')
used.discard('android')  # the platform's own android.R
print(':'.join(sorted(p for p in used - own_r if p)))
