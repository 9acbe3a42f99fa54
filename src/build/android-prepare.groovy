// Android build steps that Maven has no plugin for. Run by gmavenplus-plugin in the initialize phase
// (see pom.xml), with the project's dependencies already resolved (test scope, so all of them).
//
//  1. un-shade the Kotlin Android Extensions compiler plugin for kotlin-maven-plugin
//  2. unpack every AAR dependency and make Maven use its classes.jar in the AAR's place
//     (on the compile and/or test class path, following the dependency's scope)
//  3. aapt: R.java for the app, its extra packages and every AAR package (same ids), and resources.ap_
//  4. com/android/tools/test_config.properties for Robolectric
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def p = project.properties
File target = new File(project.build.directory)

def unzip = { File zip, File dir ->
    dir.deleteDir()
    dir.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            File out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) throw new IllegalStateException("bad entry ${e.name} in ${zip}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> zf.getInputStream(e).withCloseable { it.transferTo(os) } }
        }
    }
}

// ---------------------------------------------------------------------------------------------
// 1. kotlin-android-extensions is published for kotlin-compiler-embeddable: its IntelliJ classes are
//    relocated to org.jetbrains.kotlin.com.intellij. kotlin-maven-plugin runs the plain kotlin-compiler
//    (com.intellij). Relocate them back with jarjar; the pom passes the result with -Xplugin.
File kaeShaded = pluginArtifacts.find { it.groupId == 'org.jetbrains.kotlin' && it.artifactId == 'kotlin-android-extensions' }.file
File kaeJar = new File(p['kae.jar'])
if (!kaeJar.exists() || kaeJar.lastModified() < kaeShaded.lastModified()) {
    kaeJar.parentFile.mkdirs()
    File rules = new File(kaeJar.parentFile, 'jarjar-rules.txt')
    rules.text = 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1\n'
    new org.pantsbuild.jarjar.Main().process(rules, kaeShaded, kaeJar)
    log.info("un-shaded ${kaeShaded.name} -> ${kaeJar}")
}

// ---------------------------------------------------------------------------------------------
// 1b. Sources: src/main/java and stubs/android.
File mainSrc = new File(project.build.sourceDirectory)
mainSrc.deleteDir()
['src/main/java', 'stubs/android'].each { String root ->
    File from = new File(project.basedir, root)
    if (!from.directory) return
    from.eachFileRecurse { File f ->
        String rel = from.toPath().relativize(f.toPath()).toString()
        if (f.file) {
            File to = new File(mainSrc, rel)
            to.parentFile.mkdirs()
            to.bytes = f.bytes
        }
    }
}
// the shop server stand-in and the start command compile with the tests
['stubs/server', 'src/start/java'].each { project.addTestCompileSourceRoot(new File(project.basedir, it).path) }

// ---------------------------------------------------------------------------------------------
// 2. AARs. Maven resolves them (type aar) but puts nothing of them on a class path.
def classpathHandler = new DefaultArtifactHandler('aar')
classpathHandler.addedToClasspath = true
classpathHandler.language = 'java'
classpathHandler.extension = 'jar'

File aarsDir = new File(target, 'aars')
List<File> aarDirs = []        // in Maven's resolution order: direct dependencies first
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aar = a.file
    File dir = new File(aarsDir, "${a.groupId}.${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aar.lastModified()) {
        unzip(aar, dir)
        stamp.text = aar.path
    }
    File jar = new File(dir, 'classes.jar')
    List<File> libs = (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }
    if (libs) {        // an AAR's libs/*.jar go on the class path too: merge them with classes.jar
        File merged = new File(dir, 'classes-and-libs.jar')
        Set<String> seen = [] as Set
        new ZipOutputStream(merged.newOutputStream()).withCloseable { zos ->
            ([jar] + libs).each { f ->
                new ZipFile(f).withCloseable { zf ->
                    zf.entries().findAll { !it.directory && seen.add(it.name) }.each { e ->
                        zos.putNextEntry(new ZipEntry(e.name))
                        zf.getInputStream(e).withCloseable { it.transferTo(zos) }
                        zos.closeEntry()
                    }
                }
            }
        }
        jar = merged
    }
    a.file = jar
    a.artifactHandler = classpathHandler
    if (a.scope != 'test') aarDirs << dir          // test-only AARs (androidx.test:monitor ...) have no resources for the app
}
log.info("${aarDirs.size()} AARs for the app, classes.jar of each on the class path")

// ---------------------------------------------------------------------------------------------
// 3. Resources. AARs (and Gradle-era app sources) are written for aapt2; Debian ships aapt (v1).
//    Work on copies and smooth out what aapt v1 rejects.
File appRes = new File(target, 'app-res')
appRes.deleteDir()
File srcRes = new File(p['android.res'])
srcRes.eachFileRecurse { File f ->
    if (f.file) {
        File to = new File(appRes, srcRes.toPath().relativize(f.toPath()).toString())
        to.parentFile.mkdirs()
        to.bytes = f.bytes
    }
}

def fixForAapt1 = { File resDir ->
    resDir.eachDir { File sub ->
        sub.eachFileMatch(~/.*\.xml/) { File f ->
            String s = f.getText('UTF-8')
            String t = s
            if (sub.name.startsWith('values')) {
                // <id name="x"/> is aapt2 shorthand: "error: Found tag id where item is expected"
                t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                // a format on a framework attr in a declare-styleable:
                // "error: Attribute "android:alpha" has already been defined"
                t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
            } else if (sub.name ==~ /(layout|xml|menu|navigation)(-.*)?/) {
                // aapt v1 resolves @id/ in file order: "error: Error: No resource found that matches
                // the given name (at 'checkedButton' with value '@id/...')" for forward references
                t = t.replaceAll(/="@id\//, '="@+id/')
            }
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
}
fixForAapt1(appRes)

List<File> aarResDirs = aarDirs.collect { new File(it, 'res') }.findAll { it.directory && it.list().length > 0 }
aarResDirs.each { fixForAapt1(it) }

// the package of each AAR that has resources: aapt writes an R class for each, all with the same ids
List<String> packages = p['android.extra.packages'].tokenize(':')
aarResDirs.each { File res ->
    def pkg = new XmlSlurper().parse(new File(res.parentFile, 'AndroidManifest.xml')).@package.text()
    if (pkg && !packages.contains(pkg)) packages << pkg
}

File rDir = new File(p['r.dir'])
rDir.deleteDir()
rDir.mkdirs()
File apk = new File(p['resources.apk'])
List<String> cmd = [p['aapt'], 'package', '-f', '-m', '--no-crunch', '--auto-add-overlay',
        '-J', rDir.path,
        '-F', apk.path,
        '-M', p['android.manifest'],
        '-I', p['android.framework.apk'],
        '--custom-package', p['android.package'],
        '--extra-packages', packages.join(':'),
        '-S', appRes.path]                          // first -S wins: the app's own resources
aarResDirs.each { cmd += ['-S', it.path] }
File assets = new File(p['android.assets'])
if (assets.directory) cmd += ['-A', assets.path]    // assets go into resources.ap_, where Robolectric reads them
log.info("aapt: R for ${p['android.package']} and ${packages.size()} more packages, ${aarResDirs.size()} AAR res folders")
log.debug(cmd.join(' '))
Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) {
    log.error(out)
    throw new IllegalStateException("aapt failed (exit ${proc.exitValue()}): ${cmd.join(' ')}")
}
if (out.trim()) log.debug(out)
project.addCompileSourceRoot(rDir.path)

// ---------------------------------------------------------------------------------------------
// 4. Robolectric reads com/android/tools/test_config.properties from the test class path.
//    4.18.1 reads exactly these three keys (DefaultManifestFactory).
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """\
android_merged_manifest=${new File(p['android.manifest']).absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${p['android.package']}
"""
