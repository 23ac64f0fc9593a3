/*
 * Checks ResourceUtils' class and file discovery against class folders, the JUnit jar on the test
 * classpath, and jars built in a JUnit temporary folder. The jar helper writes each file entry's
 * own name as its content, so listings and reads can be compared with plain entry names. Jar URLs
 * are built in the jar:...!/ form, and tests that need a particular class loader install it as the
 * thread's context loader and restore the previous one in a finally block, which keeps it from
 * leaking into later tests.
 */
package pt.bratevex.utils.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ResourceUtilsTest {

	private static final String PACKAGE = "pt.bratevex.utils.inspection";

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/** Writes a jar whose file entries hold their own name; names ending in '/' are folders. */
	private File jar(String... entries) throws IOException {
		// TemporaryFolder.newFile fails when the name already exists, so this helper can be used
		// at most once per test.
		File file = temporaryFolder.newFile("data.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		try {
			for (String entry : entries) {
				out.putNextEntry(new JarEntry(entry));
				// Entries ending in '/' are folder entries and are given no bytes.
				if (!entry.endsWith("/"))
					out.write(entry.getBytes("UTF-8"));
				out.closeEntry();
			}
		} finally {
			out.close();
		}
		return file;
	}

	private File dataJar() throws IOException {
		return jar("a.txt", "dir/", "dir/b.txt", "dir/sub/", "dir/sub/c.txt");
	}

	private static URL inJar(File jar, String entry) throws IOException {
		// An empty entry addresses the jar's root, and "dir/" addresses a folder inside it.
		return new URL("jar:" + jar.toURI().toURL() + "!/" + entry);
	}

	private static String read(URL resource) throws Exception {
		InputStream in = ResourceUtils.getInputStream(resource);
		try {
			// The \A delimiter makes the whole stream a single token, so next() returns the full
			// content.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void classesOfOnePackageFromFoldersAndJars() throws Exception {
		List<String> classes = ResourceUtils.getClassesInPackage(PACKAGE);
		assertTrue(classes.contains(PACKAGE + ".ReflectionUtils"));
		// The listing is not recursive for this package, so classes of the exception subpackage
		// are left out.
		assertFalse(classes.contains(PACKAGE + ".exception.ResourceNotFoundException"));
		// This package is reached through the JUnit jar, which exercises the jar branch rather
		// than the folder branch.
		assertTrue(ResourceUtils.getClassesInPackage("org.junit.runner.manipulation").contains("org.junit.runner.manipulation.Filter"));
	}

	@Test
	public void classesOfAPackageAndItsSubpackages() throws Exception {
		assertEquals(Collections.singletonList(PACKAGE + ".exception"), ResourceUtils.getSubpackages(PACKAGE));
		List<String> classes = ResourceUtils.getClassesInDeepPackage(PACKAGE);
		assertTrue(classes.contains(PACKAGE + ".ResourceUtils"));
		assertTrue(classes.contains(PACKAGE + ".exception.ResourceNotFoundException"));
	}

	@Test
	public void filesInAFolder() throws Exception {
		File root = temporaryFolder.newFolder("root");
		File top = new File(root, "top.txt");
		File nested = new File(temporaryFolder.newFolder("root", "sub"), "nested.txt");
		assertTrue(top.createNewFile() && nested.createNewFile());
		URL url = root.toURI().toURL();
		// Folder listings give absolute file paths, and the file in the subfolder appears only
		// when recursion is on.
		assertEquals(Collections.singletonList(top.getAbsolutePath()), ResourceUtils.getFilesInDir(url, false));
		List<String> all = ResourceUtils.getFilesInDir(url, true);
		assertEquals(2, all.size());
		assertTrue(all.contains(nested.getAbsolutePath()));
	}

	@Test
	public void filesInAJar() throws Exception {
		File jar = dataJar();
		assertEquals(Collections.singletonList("a.txt"), ResourceUtils.getFilesInDir(inJar(jar, ""), false));
		// Jar listings give entry names, with folder entries such as "dir/sub/" left out.
		assertEquals(Arrays.asList("dir/b.txt", "dir/sub/c.txt"), ResourceUtils.getFilesInDir(inJar(jar, "dir/"), true));
	}

	@Test
	public void readFileAndJarEntry() throws Exception {
		File file = temporaryFolder.newFile("with space.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("text".getBytes("UTF-8"));
		out.close();
		// The space is percent-encoded in the file URL, so the stream has to be opened from the
		// decoded path.
		assertEquals("text", read(file.toURI().toURL()));
		assertEquals("dir/b.txt", read(inJar(dataJar(), "dir/b.txt")));
	}

	@Test
	public void jarOnAClassLoader() throws Exception {
		// A null parent keeps the loader from seeing anything beyond data.jar.
		URLClassLoader loader = new URLClassLoader(new URL[] { dataJar().toURI().toURL() }, null);
		assertTrue(ResourceUtils.isJarFileExist(loader, "data.jar"));
		assertFalse(ResourceUtils.isJarFileExist(loader, "other.jar"));
		Thread thread = Thread.currentThread();
		ClassLoader original = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			assertTrue(ResourceUtils.isJarFileExist("data.jar"));
		} finally {
			thread.setContextClassLoader(original);
		}
		// The context loader has been restored by now, so the same jar name is expected to be
		// missing.
		assertFalse(ResourceUtils.isJarFileExist("data.jar"));
	}

	@Test
	public void nonRecursiveListingOfAJarFolder() throws Exception {
		assertEquals(Collections.singletonList("dir/b.txt"), ResourceUtils.getFilesInDir(inJar(dataJar(), "dir/"), false));
	}

	@Test
	public void warClassesLoseTheirPrefix() throws Exception {
		// The WEB-INF/classes/ prefix is dropped, and the remaining path becomes a dotted name
		// without ".class".
		File war = jar("WEB-INF/classes/pt/bratevex/Foo.class");
		assertEquals(Collections.singletonList("pt.bratevex.Foo"),
				ResourceUtils.getClassNamesInJars("pt.bratevex", Collections.singletonList(new JarFile(war))));
	}

	@Test
	public void siblingPackagesAreLeftOut() throws Exception {
		// The prefix "org.junit.runner" also matches "org.junit.runners" as text. The test expects
		// classes from the notification subpackage but nothing from that sibling package.
		List<String> classes = ResourceUtils.getClassesInPackage("org.junit.runner");
		assertTrue(classes.contains("org.junit.runner.notification.RunListener"));
		for (String className : classes)
			assertFalse(className, className.startsWith("org.junit.runners."));
	}

	@Test
	public void subpackagesUnderAPathWithASpace() throws Exception {
		File root = temporaryFolder.newFolder("with space");
		File sub = new File(root, "demo/scan/sub");
		// The class file is empty, because only its name is used for the listing.
		assertTrue(sub.mkdirs() && new File(sub, "A.class").createNewFile());
		Thread thread = Thread.currentThread();
		ClassLoader original = thread.getContextClassLoader();
		thread.setContextClassLoader(new URLClassLoader(new URL[] { root.toURI().toURL() }, null));
		try {
			assertEquals(Collections.singletonList("demo.scan.sub.A"), ResourceUtils.getClassesInDeepPackage("demo.scan"));
		} finally {
			thread.setContextClassLoader(original);
		}
	}

	@Test(expected = ResourceNotFoundException.class)
	public void unknownProtocolIsResourceNotFound() throws Exception {
		// An http URL is neither a folder nor a jar, and it is expected to be reported as
		// ResourceNotFoundException.
		ResourceUtils.getFilesInDir(new URL("http://localhost/dir/"), false);
	}
}
