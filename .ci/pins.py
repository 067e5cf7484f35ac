#!/usr/bin/env python3
"""Regenerates res/values/public.xml and res/values/ids.xml: pins every resource that exists (res/ and
ActionBarSherlock's) to the number its constant holds in the seven *Ids classes, and declares the view
ids that layouts make. Run from the project root after `mvn generate-sources` has unzipped the AAR."""
import re, subprocess, os, sys, tempfile
base='src/main/java/com/torvivio/app/caroo/'
classes={'AppResourceIds':'string','CarooViewIds':'id','DrawableResources':'drawable','LayoutIds':'layout',
         'XmlIds':'xml','StyleIds':'style','MenuIds':'menu'}
ids={}
for c,t in classes.items():
    src=open(base+c+'.java').read()
    src=re.sub(r'/\*.*?\*/','',src,flags=re.S); src=re.sub(r'//[^\n]*','',src)
    for n,v in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;',src):
        ids[(t,n)]=int(v,0)
# list the resources that exist, without pins
pub='res/values/public.xml'; idx='res/values/ids.xml'
saved={f:open(f).read() for f in (pub,idx) if os.path.exists(f)}
for f in saved: os.remove(f)
try:
    d=tempfile.mkdtemp()
    subprocess.run(['aapt','package','-f','-M','AndroidManifest.xml','-S','res','-S','target/abs/res','--auto-add-overlay',
        '-I','/usr/share/android-framework-res/framework-res.apk','--output-text-symbols',d,'-J',d],check=True)
finally:
    for f,t in saved.items(): open(f,'w').write(t)
stylenames={}
for root in ('res','target/abs/res'):
    for dp,_,fs in os.walk(root):
        for f in fs:
            if f.endswith('.xml') and os.path.basename(dp).startswith('values'):
                for nm in re.findall(r'<style\s+name="([^"]+)"',open(os.path.join(dp,f),encoding='utf-8').read()):
                    stylenames[nm.replace('.','_')]=nm
exist=set()
for line in open(os.path.join(d,'R.txt')):
    p=line.split()
    if p[0]=='int': exist.add((p[1],p[2]))
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Each resource that exists, pinned to the number its constant in the *Ids classes holds. -->','<resources>']
for (t,n),v in sorted(ids.items(),key=lambda kv:(kv[0][0],kv[1])):
    if (t,n) in exist:
        name=n
        if t=='style': # R shows dots as '_'; find the real name in the sources
            name=stylenames.get(n,n)
        out.append(f'    <public type="{t}" name="{name}" id="0x{v:08x}" />')
out.append('</resources>')
idl=['<?xml version="1.0" encoding="utf-8"?>','<!-- The view ids that layouts make with @+id, declared so that public.xml can pin them. -->','<resources>']
idl+=[f'    <item type="id" name="{n}" />' for (t,n),v in sorted(ids.items(),key=lambda kv:kv[1]) if t=='id' and (t,n) in exist]
idl.append('</resources>')
open(idx,'w').write('\n'.join(idl)+'\n')
open(pub,'w').write('\n'.join(out)+'\n')
print(f'{len(out)-4} pins')
