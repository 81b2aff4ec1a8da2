#!/usr/bin/env python3
"""Unpacks the AndroidX AARs, links all resources with Debian's aapt into R classes and
target/resources.ap_, and tells Robolectric where they are. Run by Maven at generate-sources."""
import glob, os, re, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(root, "target")
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)

res_dirs, packages = [], ["com.lanmetro.customerportallibrary"]
for aar in sorted(glob.glob(os.path.join(target, "aar-files", "*.aar"))):
    name = os.path.splitext(os.path.basename(aar))[0]
    out = os.path.join(target, "aar", name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jar = os.path.join(out, "classes.jar")
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes)
    if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
        res_dirs.append(os.path.join(out, "res"))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(root, "src", "main", "res")]
for res in res_dirs:
    command += ["-S", res]
assets = os.path.join(root, "src", "main", "assets")
if os.path.isdir(assets):
    command += ["-A", assets]
r_dir = os.path.join(target, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
command += ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", r_dir,
            "-F", os.path.join(target, "resources.ap_"), "--extra-packages", ":".join(packages)]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zendavel.qremote\n"
            % (manifest, os.path.join(target, "resources.ap_")))
