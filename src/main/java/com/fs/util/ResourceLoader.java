/*
 * Finds resources by walking an ordered list of search locations (directories, the class loader,
 * or the raw path taken as absolute or relative to the working directory). It can return the first
 * hit, every hit, a modification time, a File, or directory listings. The shared instance holds
 * that list; the add methods append to it and prependDirectory inserts at the front, so the order
 * of registration decides priority. Each instance method is synchronized, so the list and the
 * one-shot suffix filter are read and changed under the same lock.
 */
package com.fs.util;

import com.fs.util.container.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ResourceLoader {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ResourceLoader instance = null;
	/**
	 * Search order: index 0 is tried first, and the first location holding a resource wins in the
	 * single-result lookups.
	 */
	private List<SearchLocation> locations = new ArrayList<SearchLocation>();
	/**
	 * One-shot filter: the next openResource call consumes it and clears it.
	 */
	private String directorySuffix = null;

	/**
	 * Static synchronized, so concurrent first calls cannot build two instances.
	 */
	public static synchronized ResourceLoader getInstance() {
		if (instance == null)
			instance = new ResourceLoader();
		return instance;
	}

	public synchronized void addDirectory(String path) {
		locations.add(new SearchLocation(LocationType.DIRECTORY, path));
	}
	
	/**
	 * The new location is inserted ahead of all existing ones, so it overrides them. Lookups that
	 * pass includeExcludedLocations=false skip it when excluded is true, and userData is stored
	 * unchanged.
	 */
	public synchronized void prependDirectory(String path, boolean excluded, Object userData) {
		locations.add(0,new SearchLocation(LocationType.DIRECTORY, path, excluded, userData));
	}
	
	/**
	 * The path stays null; lookups go through ResourceLoader's own class loader.
	 */
	public synchronized void addClasspath() {
		locations.add(new SearchLocation(LocationType.CLASSPATH, null));
	}
	
	/**
	 * The resource path is handed straight to File, so absolute paths work as given and relative
	 * ones resolve against the process working directory.
	 */
	public synchronized void addAbsoluteAndCwd() {
		locations.add(new SearchLocation(LocationType.ABSOLUTE_AND_CWD, null));
	}

	public synchronized List<SearchLocation> getLocations() {
		// Returns the field itself, so edits made through it change the search order.
		return locations;
	}
	
	/**
	 * Opens a resource in the next location up in the search list in which
	 * it exists, excluded locations included.  Throws a runtime exception if it is not found in
	 * any location.
	 */
	public synchronized InputStream openResource(String resourcePath) throws IOException {
		return openResource(resourcePath, true);
	}
	
	public synchronized void setDirectorySuffix(String suffix) {
		directorySuffix = suffix;
	}
	
	public synchronized InputStream openResource(String resourcePath, boolean includeExcludedLocations) throws IOException {
		
		// The suffix is saved and cleared before searching, so it applies to exactly this call,
		// even when the call ends in the not-found exception.
		String origSuffix = directorySuffix;
		directorySuffix = null;
		
		// Collects only directory paths and "CLASSPATH" for the error message; ABSOLUTE_AND_CWD
		// locations are never listed.
		String locstr = "";
		for( SearchLocation location : locations ) {
			if (!includeExcludedLocations && location.excluded) {
				continue;
			}
			switch(location.type) {
				case DIRECTORY:
					locstr += location.path + ",";
					break;
				case CLASSPATH:
					locstr += "CLASSPATH,";
					break;
			}
			// With a suffix set, only directory locations whose path ends with it are searched.
			// Example: suffix "/core" with locations "data/core", "data/extra" and CLASSPATH
			// searches only "data/core", but all three still appear in locstr because they were
			// appended above.
			if (origSuffix != null && (location.type!=LocationType.DIRECTORY || !location.path.endsWith(origSuffix))) {
				continue;
			}
			InputStream is = openStreamIn(resourcePath, location);
			if (is!=null) {
				return is;
			}
		}
		
		// Drops the trailing comma; Math.max keeps an empty string at length 0 instead of calling
		// substring with -1.
		locstr = locstr.substring(0,Math.max(locstr.length()-1,0));
		throw new RuntimeException("Error loading ["+resourcePath+"] resource, not found in ["+locstr+"]");
		
	}
	
	/**
	 * Returns the first nonzero timestamp in search order, or 0 when no file location holds the
	 * resource; classpath locations always yield 0.
	 */
	public synchronized long getLastModified(String resourcePath, boolean includeExcludedLocations) throws IOException {
		
		for( SearchLocation location : locations ) {
			if (!includeExcludedLocations && location.excluded) {
				continue;
			}
			long lastModified = getLastModifiedIn(resourcePath, location);
			if (lastModified!=0) {
				return lastModified;
			}
		}
		return 0L;
		
	}
	
	/**
	 * File.lastModified also returns 0 when the time cannot be read, so callers cannot tell that
	 * apart from "absent".
	 */
	public synchronized long getLastModifiedIn(String resourcePath, SearchLocation location) throws FileNotFoundException {
		
		File file = null;
		switch(location.type) {
			case DIRECTORY:
				file = new File(location.path+"/"+resourcePath);
				if (file.exists()) {
					return file.lastModified();
				}
				break;
			case ABSOLUTE_AND_CWD:
				file = new File(resourcePath);
				if (file.exists()) {
					return file.lastModified();
				}
				break;	
			case CLASSPATH:
				return 0L;
		}
		
		return 0L;
		
	}
	
	/**
	 * Opens every location holding the resource and pairs each stream with its location, in search
	 * order; the caller is left to close the streams. The excluded flag is not consulted here.
	 */
	public synchronized List<Pair<SearchLocation,InputStream>> openAllResources(String resourcePath) throws IOException {
		
		List<Pair<SearchLocation,InputStream>> inputStreams = new ArrayList<Pair<SearchLocation,InputStream>>();
		// ABSOLUTE_AND_CWD and CLASSPATH count as one group; only the first of them that has the
		// resource is kept.
		boolean foundAbsoluteOne = false;
		
		String locstr = "";
		for( SearchLocation location : locations ) {
			InputStream is = null;
			boolean isAbsoluteLocation = false;
			switch(location.type) {
				case DIRECTORY:
					locstr += location.path + ",";
					break;
				case ABSOLUTE_AND_CWD:
					isAbsoluteLocation = true;
					break;
				case CLASSPATH:
					isAbsoluteLocation = true;
					locstr += "CLASSPATH,";
					break;
			}
			is = openStreamIn(resourcePath, location);
			// Example: with locations [dir "a", ABSOLUTE_AND_CWD, CLASSPATH] all holding the
			// resource, the result holds the streams for "a" and the working-directory file, and
			// the classpath stream is opened and then closed on the next branch.
			if (is!=null && (!isAbsoluteLocation || !foundAbsoluteOne)) { // only add one absolute location (classpath or cwd)
				if (isAbsoluteLocation) {
					foundAbsoluteOne = true;
				}
				inputStreams.add(new Pair<SearchLocation,InputStream>(location, is));
			} else if (is!=null) {
				is.close();
			}
		}
		
		// An empty result is reported as a RuntimeException, not as an empty list.
		if (!inputStreams.isEmpty()) {
			return inputStreams;
		}
		
		locstr = locstr.substring(0,Math.max(locstr.length()-1,0));
		throw new RuntimeException("Error loading ["+resourcePath+"] resource, not found in ["+locstr+"]");
	}
	
	/**
	 * With ignoreLocations true this delegates to listFilePaths, which gives relative,
	 * deduplicated names. Otherwise it returns the absolute path of every match in every file
	 * location, keeping duplicates and skipping the classpath. The extension is a plain name
	 * suffix, so "txt" also matches "notes.mytxt".
	 */
	public synchronized List<String> listResourceNames(String resourcePath, String extension, boolean ignoreLocations) throws IOException {
		
		if (ignoreLocations) {
			return listFilePaths( resourcePath,  extension);
		}
		
		List<String> list = new ArrayList<String>();
		for( SearchLocation location : locations ) {
			File file = null;
			switch(location.type) {
				case DIRECTORY:
					file = new File(location.path+"/"+resourcePath);
					break;
				case ABSOLUTE_AND_CWD:
					file = new File(resourcePath);
					break;
			}
			if (file!=null && file.exists() && file.isDirectory()) {
				final String finalExtension = extension;
				for (File f : file.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(finalExtension);
					}
				})) {
					list.add(f.getAbsolutePath());
				}
			}
			
		}

		return list;
		
	}
	
	/**
	 * Lists matching files under resourcePath across file locations. Each file name is kept only
	 * once, so the copy in the earliest location wins.
	 */
	public synchronized List<String> listFilePaths(String resourcePath, String extension) throws IOException {

		Set<String> unique = new LinkedHashSet<String>();
		// Keyed on resourcePath + "/" + name, so the same name in a later location is skipped even
		// though its absolute path differs.
		Set<String> seenFiles = new LinkedHashSet<String>();
		
		for( SearchLocation location : locations ) {
			File file = null;
			String dir = null;
			switch(location.type) {
				case DIRECTORY:
					file = new File(location.path+"/"+resourcePath);
					dir = location.path;
					break;
				case ABSOLUTE_AND_CWD:
					file = new File(resourcePath);
					break;
			}
			
			if (file!=null && file.exists() && file.isDirectory()) {
				final String finalExtension = extension;
				File[] files = file.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(finalExtension);
					}
				});
				String dirAbsPath = null;
				// dir stays null for ABSOLUTE_AND_CWD, so those results keep their absolute path.
				if (dir!=null) {
					dirAbsPath = new File(dir).getAbsolutePath();
				}
				for (File f : files) {
					
					// avoid double adding of files
					String path = resourcePath + "/"+ f.getName();
					if (seenFiles.contains(path)) {
						continue;
					}
					seenFiles.add(path);
					
					path = f.getAbsolutePath();
					
					// convert to relative path
					if (dirAbsPath!=null) {
						// Example: dirAbsPath "/g/mods" and file "/g/mods/data/a.csv" give
						// "/data/a.csv", then "data/a.csv". Both separator styles are stripped so
						// the result is relative on either platform.
						if (path.length()>dirAbsPath.length()) {
							path = path.substring(dirAbsPath.length());						
							if (path.startsWith("\\")) {
								path = path.substring(1);
							}
							if (path.startsWith("/")) {
								path = path.substring(1);
							}
						}
					}
					
					unique.add(path);
				}
			}
			
		}

		List<String> results = new ArrayList<String>();
		results.addAll(unique);
		return results;
		
	}
	
	/**
	 * Returns resourcePath + "/" + subdirectory name, not absolute paths, merged across locations
	 * in first-seen order. Hidden and dot-prefixed entries are left out, and the excluded flag is
	 * ignored.
	 */
	public synchronized List<String> listDirectories(String resourcePath) {

		Set<String> unique = new LinkedHashSet<String>();
		for( SearchLocation location : locations ) {
			File file = null;
			switch(location.type) {
				case DIRECTORY:
					file = new File(location.path+"/"+resourcePath);
					break;
				case ABSOLUTE_AND_CWD:
					file = new File(resourcePath);
					break;
			}
			if (file!=null && file.exists() && file.isDirectory()) {
				for (File f : file.listFiles()) {
					if (!f.isDirectory()) {
						continue;
					}
					String name = f.getName();
					if (f.isHidden() || name.startsWith(".")) {
						continue;
					}
					unique.add(resourcePath + "/" + f.getName());
				}
			}
		}
		
		List<String> list = new ArrayList<String>();
		list.addAll(unique);
		return list;
	}
	
	/**
	 * Returns null rather than throwing when the resource is absent, which lets the callers move
	 * on to the next location. FileNotFoundException can still arise when the path exists but
	 * cannot be opened, such as a directory.
	 */
	public synchronized InputStream openStreamIn( String resourcePath, SearchLocation location ) throws FileNotFoundException {

		File file = null;
		InputStream is = null;
		
		switch (location.type) {
			case DIRECTORY:
				file = new File(location.path+"/"+resourcePath);
				if (file.exists()) {
					return new BufferedInputStream(new FileInputStream(file));
				}
				break;
			case ABSOLUTE_AND_CWD:
				file = new File(resourcePath);
				if (file.exists()) {
					return new BufferedInputStream(new FileInputStream(file));
				}
				break;	
			case CLASSPATH:
				is = ResourceLoader.class.getClassLoader().getResourceAsStream(resourcePath);
				if (is!=null) {
					return new BufferedInputStream(is);
				}
				break;
		}
		return null;
	}

	/**
	 * Like openResource, but returns a File and has no suffix filter; classpath locations are
	 * skipped because they have no File.
	 */
	public synchronized File getFile(String resourcePath, boolean includeExcludedLocations) throws IOException {
		
		String locstr = "";
		for( SearchLocation location : locations ) {
			if (!includeExcludedLocations && location.excluded) {
				continue;
			}
			switch(location.type) {
				case DIRECTORY:
					locstr += location.path + ",";
					break;
			}
			// Must come before findFileIn, which throws on CLASSPATH.
			if (location.type==LocationType.CLASSPATH) {
				continue;
			}
			File f = findFileIn(resourcePath, location);
			if (f!=null) {
				return f;
			}
		}
		
		locstr = locstr.substring(0,Math.max(locstr.length()-1,0));
		throw new RuntimeException("Error loading ["+resourcePath+"] resource, not found in ["+locstr+"]");
		
	}
	
	public synchronized File findFileIn( String resourcePath, SearchLocation location ) throws FileNotFoundException {

		File file = null;
		
		switch (location.type) {
			case DIRECTORY:
				file = new File(location.path+"/"+resourcePath);
				if (file.exists()) {
					return file;
				}
				break;
			case ABSOLUTE_AND_CWD:
				file = new File(resourcePath);
				if (file.exists()) {
					return file;
				}
				break;	
			case CLASSPATH:
				throw new RuntimeException("Can't find a file on the classpath - use openResource() instead."); 
		}
		return null;
	}
	
	/**
	 * Returns the last path segment of the first directory location holding the resource, e.g.
	 * "mods/alpha" gives "alpha". It skips the classpath, the working directory and directories
	 * ending in "/res", and returns null when none match.
	 */
	public synchronized String getSourceName(String resourcePath) throws IOException {

		for( SearchLocation location : locations ) {
			if (location.type==LocationType.CLASSPATH) {
				continue;
			}
			if (location.type==LocationType.ABSOLUTE_AND_CWD) {
				continue;
			}
			if (location.path!=null && location.path.endsWith("/res")) {
				continue;
			}
			if (existsIn(resourcePath, location)) {
				return new File(location.path).getName();
			}
		}
		return null;
	}
	
	/**
	 * For the classpath, a stream is opened only to test presence and is closed at once; a failure
	 * to close becomes a RuntimeException.
	 */
	public synchronized boolean existsIn( String resourcePath, SearchLocation location ) throws FileNotFoundException {

		File file = null;
		InputStream is = null;
		
		switch (location.type) {
			case DIRECTORY:
				file = new File(location.path+"/"+resourcePath);
				return file.exists();
			case ABSOLUTE_AND_CWD:
				file = new File(resourcePath);
				return file.exists();
			case CLASSPATH:
				is = ResourceLoader.class.getClassLoader().getResourceAsStream(resourcePath);
				if (is!=null) {
					try {
						is.close();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
					return true;
				}
				break;
		}
		return false;
	}

	public static enum LocationType {
		DIRECTORY, ABSOLUTE_AND_CWD, CLASSPATH
	}

	/**
	 * excluded and userData can be set only through the private constructor, which this class uses
	 * in prependDirectory; the public constructor leaves them false and null.
	 */
	public static class SearchLocation {
		public LocationType type;
		public String path;
		public boolean excluded = false;
		public Object userData = null;
		
		public SearchLocation( LocationType type, String path )  {
			this.type = type;
			this.path = path;
		}
		
		private SearchLocation( LocationType type, String path, boolean excluded, Object userData )  {
			this.type = type;
			this.path = path;
			this.excluded = excluded;
			this.userData = userData;
		}
	}

}
