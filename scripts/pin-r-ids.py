#!/usr/bin/env python3
"""Pins the ids that the first commit's R.java files hold (src/main/res/values/public.xml) and writes a placeholder
for each pinned resource that src/main/res does not define yet (values/r_placeholders.xml, files by name). Re-run
after resources are added: placeholders that a part now defines are dropped. aapt 1 makes attr the first type, so attr
and anim can't keep their R.java ids and are left out."""
import os, re, subprocess, hashlib, sys
root = sys.argv[1] if len(sys.argv) > 1 else '.'
os.chdir(root)
first = subprocess.run(['git','rev-list','--max-parents=0','HEAD'],capture_output=True,text=True).stdout.split()[-1]
files = subprocess.run(['git','show',first,'--name-only','--format='],capture_output=True,text=True).stdout.split()
rfiles = [f for f in files if f.endswith('/R.java')]
entries = {}
for f in rfiles:
    src = subprocess.run(['git','show',first+':'+f],capture_output=True,text=True).stdout
    cur=None
    for line in src.splitlines():
        m=re.match(r'\s*public static final class (\w+)',line)
        if m: cur=m.group(1); continue
        m=re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);',line)
        if m and cur and cur!='styleable':
            entries[(cur,m.group(1))]=int(m.group(2),0)
res='src/main/res'
# what res/ defines now, apart from our generated files
defined=set(); pinned=set()
GEN_VALUES=os.path.join(res,'values','r_placeholders.xml'); GEN_PUBLIC=os.path.join(res,'values','public.xml')
gen_files=set()
if os.path.exists('scripts/.r-placeholder-files'):
    pass
for d in os.listdir(res):
    full=os.path.join(res,d)
    base=d.split('-')[0]
    for fn in os.listdir(full):
        p=os.path.join(full,fn)
        if p in (GEN_VALUES,GEN_PUBLIC): continue
        if base=='values':
            text=open(p,encoding='utf-8').read()
            for m in re.finditer(r'<(string|color|dimen|style|attr|string-array|array|integer-array|bool|integer|item|declare-styleable|public)\b([^>]*)>',text):
                tag,attrs=m.group(1),m.group(2)
                nm=re.search(r'name="([^"]+)"',attrs)
                if not nm: continue
                name=nm.group(1).replace('.','_')
                if tag=='public':
                    t=re.search(r'type="(\w+)"',attrs).group(1); pinned.add((t,name)); continue
                if tag=='item':
                    t=re.search(r'type="(\w+)"',attrs); t=t.group(1) if t else None
                    if t: defined.add((t,name))
                    continue
                if tag=='declare-styleable':
                    for a in re.finditer(r'<attr name="([^"]+)"',text[m.end():text.find('</declare-styleable>',m.end())]):
                        pass
                    continue
                t={'string-array':'array','array':'array','integer-array':'array'}.get(tag,tag)
                defined.add((t,name))
            for a in re.finditer(r'<attr name="([\w.]+)"[^/]*format=',text):
                defined.add(('attr',a.group(1).replace('.','_')))
        else:
            if fn.endswith('.xml') and 'placeholder for the pinned R id' in open(p,encoding='utf-8',errors='replace').read():
                gen_files.add(p); continue
            defined.add((base,os.path.splitext(os.path.splitext(fn)[0])[0]))
# regenerate
for p in gen_files: os.remove(p)
def color(name):
    h=hashlib.md5(name.encode()).hexdigest()
    return '#FF'+h[:6].upper()
pub=['<?xml version="1.0" encoding="utf-8"?>','<!-- The ids that the first commit\'s R.java files hold, pinned so that they name these resources. -->','<resources>']
vals=['<?xml version="1.0" encoding="utf-8"?>','<!-- Placeholders for resources that the first commit\'s R.java files name and no screen defines yet. -->','<resources>']
for (t,n),v in sorted(entries.items(), key=lambda kv: kv[1]):
    if t in ('attr','anim'):
        continue  # aapt 1 makes attr the first type (0x01): these two types can't keep the R.java ids
    if (t,n) not in pinned:
        pub.append(f'    <public type="{t}" name="{n}" id="0x{v:08x}" />')
    if (t,n) in defined: continue
    if t=='string': vals.append(f'    <string name="{n}">{n}</string>')
    elif t=='color': vals.append(f'    <color name="{n}">{color(n)}</color>')
    elif t=='dimen': vals.append(f'    <dimen name="{n}">12dp</dimen>')
    elif t=='style': vals.append(f'    <style name="{n}" />')
    elif t=='attr': vals.append(f'    <attr name="{n}" format="reference|string|color|dimension|boolean|integer|float" />')
    elif t=='id': vals.append(f'    <item type="id" name="{n}" />')
    elif t=='array': vals.append(f'    <string-array name="{n}">'+''.join(f'<item>{i:02d}</item>' for i in range(1,13))+'</string-array>')
    else:
        d=os.path.join(res,t); os.makedirs(d,exist_ok=True)
        p=os.path.join(d,n+'.xml')
        if t=='layout': body='<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="match_parent" android:layout_height="wrap_content" />'
        elif t=='drawable': body=f'<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="rectangle"><solid android:color="{color(n)}" /><size android:width="24dp" android:height="24dp" /></shape>'
        elif t=='anim': body='<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:fromAlpha="0" android:toAlpha="1" />'
        elif t=='xml': body='<Keyboard xmlns:android="http://schemas.android.com/apk/res/android" android:keyWidth="33%p" android:keyHeight="48dp"><Row><Key android:codes="49" android:keyLabel="1" /><Key android:codes="50" android:keyLabel="2" /><Key android:codes="51" android:keyLabel="3" /></Row></Keyboard>'
        else: raise SystemExit('type '+t)
        open(p,'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- placeholder for the pinned R id '+t+'/'+n+' -->\n'+body+'\n')
pub.append('</resources>'); vals.append('</resources>')
open(GEN_PUBLIC,'w').write('\n'.join(pub)+'\n')
open(GEN_VALUES,'w').write('\n'.join(vals)+'\n')
print(len(pub)-4, 'pins;', len(vals)-4, 'value placeholders')
