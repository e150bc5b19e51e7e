/*
 * Builds directory trees in a temporary folder and checks how ResourceLoader searches its ordered
 * locations. A single lookup takes the first hit, and a directory suffix and an exclusion flag
 * change which locations are tried. Not-found errors list the searched locations, and
 * openAllResources gathers several hits. File lookups skip the classpath, and listings merge all
 * directories.
 */
package com.fs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.fs.util.ResourceLoader.LocationType;
import com.fs.util.ResourceLoader.SearchLocation;
import com.fs.util.container.Pair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new test instance per method, so each test starts with an empty private
	 * loader, unlike the singleton other tests use.
	 */
	private ResourceLoader loader = new ResourceLoader();

	/**
	 * Creates any missing parent folders and writes UTF-8 text. The returned File lets tests
	 * compare identity or set timestamps.
	 */
	private File write(String path, String text) throws IOException {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String dir(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/**
	 * Closes the stream in finally, so every opened resource is released even when reading fails.
	 */
	private static String read(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	@Test
	public void lookupTakesTheFirstLocationThatHoldsThePath() throws IOException {
		write("a/x.txt", "a");
		write("a/only-a.txt", "a");
		write("b/x.txt", "b");
		File absolute = write("c/abs.txt", "c");
		loader.addDirectory(dir("a"));
		// Prepending puts b ahead of a, so "x.txt" comes from b while "only-a.txt" falls through
		// to a.
		loader.prependDirectory(dir("b"), false, null);
		loader.addClasspath();
		loader.addAbsoluteAndCwd();

		assertEquals("b", read(loader.openResource("x.txt")));
		assertEquals("a", read(loader.openResource("only-a.txt")));
		// Only the classpath holds log4j.properties; its first 16 characters are checked.
		assertEquals("log4j.rootLogger", read(loader.openResource("log4j.properties")).substring(0, 16));
		assertEquals("c", read(loader.openResource(absolute.getAbsolutePath())));
	}

	@Test
	public void suffixAppliesToOneLookupAndExcludedLocationsAreSkippedOnRequest() throws IOException {
		write("a/x.txt", "a");
		write("mod/res/x.txt", "mod");
		loader.addDirectory(dir("a"));
		loader.addDirectory(dir("mod/res"));
		// The first lookup after setting the suffix prefers mod/res over a. The next lookup
		// returns a again, so the suffix is used up by one lookup.
		loader.setDirectorySuffix("/res");
		assertEquals("mod", read(loader.openResource("x.txt", true)));
		assertEquals("a", read(loader.openResource("x.txt", true)));

		ResourceLoader excluding = new ResourceLoader();
		// Prepended with its exclusion flag set. openResource(path, false) skips it and reaches a,
		// while the one-argument form still finds it.
		excluding.prependDirectory(dir("mod/res"), true, null);
		excluding.addDirectory(dir("a"));
		assertEquals("a", read(excluding.openResource("x.txt", false)));
		assertEquals("mod", read(excluding.openResource("x.txt")));
	}

	@Test
	public void notFoundErrorsNameTheSearchedLocations() throws IOException {
		loader.addDirectory(dir("a"));
		loader.addClasspath();
		// The message lists the searched locations in order, separated by commas. getFile leaves
		// out CLASSPATH because file lookups never search it.
		String expected = "Error loading [missing.txt] resource, not found in [" + dir("a");
		try {
			loader.openResource("missing.txt");
			fail();
		} catch (RuntimeException e) {
			assertEquals(expected + ",CLASSPATH]", e.getMessage());
		}
		try {
			loader.openAllResources("missing.txt");
			fail();
		} catch (RuntimeException e) {
			assertEquals(expected + ",CLASSPATH]", e.getMessage());
		}
		try {
			loader.getFile("missing.txt", true);
			fail();
		} catch (RuntimeException e) {
			assertEquals(expected + "]", e.getMessage());
		}
	}

	@Test
	public void openAllResourcesGivesEveryDirectoryAndOneClasspathOrCwdHit() throws IOException {
		write("a/log4j.properties", "a");
		write("b/log4j.properties", "b");
		// Locations are a, classpath, b, classpath. Three results are expected: a, the first
		// classpath hit and b, with no repeat from the second classpath entry.
		loader.addDirectory(dir("a"));
		loader.addClasspath();
		loader.addDirectory(dir("b"));
		loader.addClasspath();

		List<Pair<SearchLocation, InputStream>> all = loader.openAllResources("log4j.properties");
		assertEquals(3, all.size());
		assertSame(loader.getLocations().get(0), all.get(0).getOne());
		assertEquals("a", read(all.get(0).getTwo()));
		assertSame(loader.getLocations().get(1), all.get(1).getOne());
		assertEquals(LocationType.CLASSPATH, all.get(1).getOne().type);
		// Read only so that its stream is closed.
		read(all.get(1).getTwo());
		assertEquals("b", read(all.get(2).getTwo()));
	}

	@Test
	public void fileLookupsSkipTheClasspathAndSourceNamesSkipResDirectories() throws IOException {
		File inRes = write("base/res/x.txt", "res");
		write("mod1/x.txt", "mod");
		// A fixed timestamp so getLastModified can be compared exactly. A missing file reports 0.
		inRes.setLastModified(1500000000000L);
		loader.addClasspath();
		loader.addDirectory(dir("base/res"));
		loader.addDirectory(dir("mod1"));

		assertEquals(1500000000000L, loader.getLastModified("x.txt", true));
		assertEquals(0L, loader.getLastModified("missing.txt", true));
		// The classpath comes first but is skipped, so the file under base/res is returned.
		assertEquals(inRes, loader.getFile("x.txt", true));
		// The source name skips the res directory that holds the file and reports "mod1". Nothing
		// found gives null.
		assertEquals("mod1", loader.getSourceName("x.txt"));
		assertNull(loader.getSourceName("missing.txt"));
	}

	@Test
	public void listingsMergeLocations() throws IOException {
		write("a/dir/one.png", "");
		write("a/dir/two.txt", "");
		write("b/dir/one.png", "");
		write("b/dir/three.png", "");
		new File(dir("a/dir/sub")).mkdirs();
		new File(dir("a/dir/.hidden")).mkdirs();
		new File(dir("b/dir/sub")).mkdirs();
		new File(dir("b/dir/other")).mkdirs();
		loader.addDirectory(dir("a"));
		loader.addDirectory(dir("b"));

		// one.png exists in both locations but is listed once, and two.txt fails the ".png"
		// filter.
		List<String> relative = loader.listFilePaths("dir", ".png");
		Collections.sort(relative);
		assertEquals(Arrays.asList("dir/one.png", "dir/three.png"), relative);
		assertEquals(new HashSet<String>(relative),
				new HashSet<String>(loader.listResourceNames("dir", ".png", true)));
		// With false, names are absolute paths per location, so one.png appears once for a and
		// once for b.
		assertEquals(new HashSet<String>(Arrays.asList(new File(dir("a/dir/one.png")).getAbsolutePath(),
				new File(dir("b/dir/one.png")).getAbsolutePath(),
				new File(dir("b/dir/three.png")).getAbsolutePath())),
				new HashSet<String>(loader.listResourceNames("dir", ".png", false)));
		// "sub" from both locations merges into one entry and ".hidden" is left out, giving two
		// directories.
		List<String> dirs = loader.listDirectories("dir");
		assertEquals(2, dirs.size());
		assertEquals(new HashSet<String>(Arrays.asList("dir/sub", "dir/other")), new HashSet<String>(dirs));
	}
}
