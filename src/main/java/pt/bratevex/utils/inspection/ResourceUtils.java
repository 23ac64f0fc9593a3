package pt.bratevex.utils.inspection;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

/**
 * Static helpers that find classes and files through the context class loader, handling only file:
 * and jar: resource URLs.
 */
public class ResourceUtils {
	
	/**
	 * File separators
	 */
	static final char PACKAGE_SEPARATOR_CHAR = '.';
	static final char SLASH_CHAR = '/';
	static final String SLASH_STRING = "/";
	static final String WEB_INF_CLASSES = "WEB-INF/classes/";
	private static final String CLASS_FILE_EXTENSION = ".class";
	
	/**
	 * Only static members, so instances are never created.
	 */
	private ResourceUtils() {
	}
	
	/**
	 * Gets all the classes belonging to the provided package in the classpath, and any of its subpackages
	 * 
	 * @param packageName The API of the package to get classes for
	 * @return The classes belonging to given package being available to the application context classloader
	 * 
	 * @throws ResourceNotFoundException
	 */
	public static List<String> getClassesInDeepPackage(String packageName) throws ResourceNotFoundException {
		
		// The package itself is added after its subpackages, so it is scanned too; the mutable
		// list from getSubpackages is needed for this.
		List<String> subpackages = getSubpackages(packageName);
		subpackages.add(packageName);
		
		List<String> deepPackageClasses = new ArrayList<String>();
		
		// A class reached through more than one package or classpath root is kept once, in
		// first-seen order.
		for(String subpackage : subpackages) {
			List<String> packageClasses = getClassesInPackage(subpackage);
			
			for (String className : packageClasses)
				if (!deepPackageClasses.contains(className))
					deepPackageClasses.add(className);
		}
		
		return deepPackageClasses;
	}
	
	/**
	 * Gets all the classes belonging to the provided package in the classpath
	 * 
	 * @param packageName The API of the package to get classes for
	 * @return The classes belonging to given package being available to the application context classloader
	 * 
	 * @throws ResourceNotFoundException
	 */
	public static List<String> getClassesInPackage(String packageName) throws ResourceNotFoundException {
		
		List<File> folders 					= new ArrayList<File>();
		List<JarFile> jars 					= new ArrayList<JarFile>();
		// The context class loader returns one URL per classpath root that holds the package
		// folder.
		Enumeration<URL> resources 	= ResourceUtils.getPackageResources(packageName);
		
		List<String> classes 		= null;
		
		if (resources != null) {
			
			while (resources.hasMoreElements()) {
				
				URL resource = resources.nextElement();
				
				// File URLs are percent-encoded, so "/a%20b/pkg" is decoded to the real path "/a
				// b/pkg".
				if (resource.getProtocol().equalsIgnoreCase("FILE")) {
					
					try {
						folders.add(new File(URLDecoder.decode(resource.getPath().replace("+", "%2B"), "UTF-8")));
					}
					catch (UnsupportedEncodingException unsupportedEncodingException) {
						throw new ResourceNotFoundException(packageName + " does not appear to be a valid package (Unsupported encoding)", unsupportedEncodingException);
					}
				}
				else if (resource.getProtocol().equalsIgnoreCase("JAR")) {

					try {
						// The connection gives the whole archive; its entries are filtered by
						// package prefix later.
						JarURLConnection conn = (JarURLConnection) resource.openConnection();
						jars.add(conn.getJarFile());
					}
					catch (IOException exception) {
						throw new ResourceNotFoundException(packageName + " does not appear to be a valid package (Unsupported encoding)", exception);						
					}
				} else {
					// Any other protocol aborts the whole scan rather than skipping that root.
					throw new ResourceNotFoundException(packageName + "Unknown protocol on class resource: " + resource.toExternalForm());
				}
			}
		  
			// Folder classes come first, then jar classes; the result is null only when no
			// resources enumeration was obtained.
			classes = getClassNamesInFolders(packageName, folders);
			classes.addAll(getClassNamesInJars(packageName, jars));
		}
		
	  return classes;
	}
	
	/**
	 * Gets the names of all the classes belonging to package <tt>packageName</tt> in folder <tt>folder</tt>
	 * 
	 * @param packageName The API of the package whose classes to fetch
	 * @param folders The folders to look up classes
	 * 
	 * @return The names of the classes belonging to the package <tt>packageName</tt> available in folder <tt>folder</tt>
	 * @throws ResourceNotFoundException 
	 */
	public static List<String> getClassNamesInFolders(String packageName, List<File> folders) throws ResourceNotFoundException {

		List<String> classes = new ArrayList<String>();
		
		for (File folder : folders) {
			
			if (folder.exists()) {
				// Only direct children are listed, so classes in nested folders are not included
				// here.
				String[] files = folder.list();
				
				for (String file : files) {
					
					if (file.endsWith(CLASS_FILE_EXTENSION)) {
						// For package "a.b" and file "Foo.class" this gives "a.b.Foo";
						// "Foo$Bar.class" gives "a.b.Foo$Bar".
						String className = packageName + PACKAGE_SEPARATOR_CHAR + file.substring(0, file.length() - CLASS_FILE_EXTENSION.length());
						classes.add(className);
					}
				}
			} else {
				throw new ResourceNotFoundException(packageName + " (" + folder.getPath() + ") does not appear to be a valid package");
			}
		}
		
		return classes;
	}
	
	public static List<String> getClassNamesInJars(String packageName, List<JarFile> jars) {
		
		// Jar entry names use '/', so "a.b" becomes "a/b/". The trailing '/' keeps the sibling "a/bc"
		// out, while entries in nested folders are included as well.
		packageName = packageName.replace(PACKAGE_SEPARATOR_CHAR, SLASH_CHAR) + SLASH_STRING;
		
		List<String> classes = new ArrayList<String>();
		
		for (JarFile jarFile : jars) {
			
			Enumeration<JarEntry> entries = jarFile.entries(); 
			while(entries.hasMoreElements()) { 
			  JarEntry entry = entries.nextElement(); 
			  
			  if (entry.getName().startsWith(packageName) && entry.getName().endsWith(CLASS_FILE_EXTENSION) || 
			  		entry.getName().startsWith(WEB_INF_CLASSES + packageName) && entry.getName().endsWith(CLASS_FILE_EXTENSION)) {
				  String className = entry.getName();
				  
				  // A leading slash would otherwise become a leading '.' in the class name.
				  if (className.startsWith(SLASH_STRING)) {
				  	className = className.substring(1);
				  }
				  
				  // A war keeps its classes under WEB-INF/classes/, which is no part of the class name.
				  if (className.startsWith(WEB_INF_CLASSES)) {
				  	className = className.substring(WEB_INF_CLASSES.length());
				  }
				  
				  className = className.replace(SLASH_CHAR, PACKAGE_SEPARATOR_CHAR);
				  // "a/b/C.class" becomes "a.b.C".
				  className = className.substring(0, className.length() - CLASS_FILE_EXTENSION.length());
				  classes.add(className);
			  }
			} 
		}
		
		return classes;
	}
	
	/**
	 * Gets all the files from a given folder or protocol
	 * 
	 * @param resource the folder to get the files from
	 * @return The absolute path to all the files available in a given folder.
	 * @throws ResourceNotFoundException 
	 */
	public static List<String> getFilesInDir(URL resource, boolean recursiveSearch) throws ResourceNotFoundException {
		
		List<String> list = new ArrayList<String>();
		
		// For folders the result holds absolute paths; for jars it holds entry names inside the
		// archive.
		if (resource.getProtocol().equalsIgnoreCase("FILE")) {
			try {
				File directory = new File(URLDecoder.decode(resource.getPath().replace("+", "%2B"), "UTF-8"));
				
				for (File file : directory.listFiles()) {
					if (file.isDirectory()) {
						if (recursiveSearch) {
							// Subfolders are entered only on a recursive search; otherwise they
							// are skipped entirely.
							list.addAll(getFilesInDir(file.toURL(), recursiveSearch));
						}
					} else
						list.add(file.getAbsolutePath());
				}
				
				return list;
			}
			catch (UnsupportedEncodingException unsupportedEncodingException) {
				throw new ResourceNotFoundException(resource + " does not appear to be a valid file (Unsupported encoding)", unsupportedEncodingException);
			}
			catch (MalformedURLException e) {
				throw new ResourceNotFoundException(resource + " does not appear to be a valid file", e);
			}
		} else if (resource.getProtocol().equalsIgnoreCase("JAR")) {
			
			try {
				URL mainResource = resource;
				String searchDir = "";
				
				// A URL pointing inside an archive is split at "!/". For "jar:file:/x.jar!/dir/"
				// this opens "jar:file:/x.jar!/" and searches "dir/". A URL ending in "!/" keeps
				// an empty search prefix, which every entry matches.
				if (!resource.getFile().endsWith("!/")) {
					String[] parts = resource.getFile().split("\\!/");
					mainResource = new URL("jar:" + parts[0] + "!/");
					searchDir = parts[1];
				}
				
				JarURLConnection conn = (JarURLConnection) mainResource.openConnection();
				JarFile jarFile = conn.getJarFile();
				Enumeration<JarEntry> entries = jarFile.entries();
				
				while (entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
					
					if (entry.getName().startsWith(searchDir) && !entry.isDirectory()) {
						// Without recursion only entries with no '/' in their name after
						// searchDir are kept, meaning those directly in the searched folder.
						if (recursiveSearch || !entry.getName().substring(searchDir.length()).contains(SLASH_STRING)) {
							list.add(entry.getName());
						}
					}
				}
				
				return list;
			} catch (IOException exception) {
				throw new ResourceNotFoundException(resource + " does not appear to be a valid file (Unsupported encoding)", exception);
			}
		}
		else {
			throw new ResourceNotFoundException(resource + "Unknown protocol on class resource: " + resource.toExternalForm());
		}
	}
	
	/**
	 * Opens a stream on a file: or jar: URL; the caller must close it. For jar: the URL has to
	 * name an entry, not just the archive.
	 */
	public static InputStream getInputStream(URL resource) throws ResourceNotFoundException {

		if (resource.getProtocol().equalsIgnoreCase("FILE")) {
			try {
				File file 	= new File(URLDecoder.decode(resource.getPath().replace("+", "%2B"), "UTF-8"));
				
				return new FileInputStream(file);
			}
			catch (UnsupportedEncodingException unsupportedEncodingException) {
				throw new ResourceNotFoundException(resource + " does not appear to be a valid file (Unsupported encoding)", unsupportedEncodingException);
			}
			catch (FileNotFoundException fileNotFoundException) {
				throw new ResourceNotFoundException(resource + " does not appear to be valid file (Not found)", fileNotFoundException);
			}
		}
		else if (resource.getProtocol().equalsIgnoreCase("JAR")) {

			try {
				JarURLConnection conn	= (JarURLConnection) resource.openConnection();
				JarFile jarFile 	= conn.getJarFile();
				JarEntry jarEntry = conn.getJarEntry();
				
				return jarFile.getInputStream(jarEntry);
			}
			catch (IOException exception) {
				throw new ResourceNotFoundException(resource + " does not appear to be a valid file (Unsupported encoding)", exception);
			}
		}
		else {
			throw new ResourceNotFoundException(resource + "Unknown protocol on class resource: " + resource.toExternalForm());
		}
	}
	
	/**
	 * Gets the resources associated with a given package in the current thread contex class loader
	 * 
	 * @param packageName The API of the package whose resources to get
	 * @return The resources corresponding to the package <tt>packageName</tt> available as an Enumeration of URLs.
	 * @throws ResourceNotFoundException 
	 */
	public static Enumeration<URL> getPackageResources(String packageName) throws ResourceNotFoundException {
		
		Enumeration<URL> resources = null;
		
		try {
			
			// The thread's context loader is used, not the loader of this class, so results depend
			// on the calling thread.
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			
			if (classLoader != null) {
				String path = packageName.replace(PACKAGE_SEPARATOR_CHAR, SLASH_CHAR);
				resources = classLoader.getResources(path);
			} else {
				throw new ResourceNotFoundException("Could not get class loader!!");
			}
		}
	  catch (NullPointerException nullPointerException) {
	  	// A null packageName fails at replace and is reported as a missing package.
	  	throw new ResourceNotFoundException(packageName + " does not appear to be a valid package!", nullPointerException);
	  }
		catch (IOException ioException) {
			throw new ResourceNotFoundException("Could not get all resources for " + packageName, ioException);
		}
	  
	  return resources;
	}
	
	/**
	 * Gets a list of all the subfolders inside a given top level folder.
	 * 
	 * When <tt>recursiveSearch</tt> is <tt>true</tt> the search will have a recursive behaviour, that is it will
	 * find subfolders in folders.
	 *  
	 * @param topLevelFolder The top level folder where to start from.
	 * @param recursiveSearch Should the search for subfolders be recursive?
	 * @return A list of the absolute paths to the subfolders
	 */
	public static List<String> getSubfolders(File topLevelFolder, boolean recursiveSearch) {
		
		List<String> subfolders = new ArrayList<String>();
		// listFiles returns null when the path is not a readable directory; this yields an empty
		// list.
		File[] folderContents 	= topLevelFolder.listFiles(new FolderFilter());
		
		if (folderContents != null) {
			for (int i = 0; i != folderContents.length; i++) {
				// Each folder is added before its own subfolders (pre-order).
				subfolders.add(folderContents[i].getAbsolutePath());
				
				if (recursiveSearch) {
					List<String> subfolder = getSubfolders(folderContents[i], true);
					
					if (!subfolder.isEmpty()) {
						subfolders.addAll(subfolder);
					}
				}
			}
		}
		
		return subfolders;
	}
	
	/**
	 * Gets the packages which are centains within and which are subpackages of the given <tt>packageName</tt>
	 * 
	 * @param packageName The name of the package whose subpackages we want
	 * @return The fully qualified names of the subpackages found
	 * @throws ResourceNotFoundException If the resources for the given package name could not be found
	 */
	public static List<String> getSubpackages(String packageName) throws ResourceNotFoundException {
		
		Set<String> subpackages 				= new HashSet<String>();
		Enumeration<URL> resources		= null;
		
		try {
			 resources = ResourceUtils.getPackageResources(packageName);
			
		}
		catch (ResourceNotFoundException resourceNotFoundException) {
			throw new ResourceNotFoundException("Could not get resources for package " + packageName, resourceNotFoundException);
		}
		
		if (resources != null) {
			
			while (resources.hasMoreElements()) {
				
				// from each resource get all subfolders, as these might be packages too; the
				// percent-encoded path is decoded first, as in getClassesInPackage
				String path = null;
				
				try {
					path = URLDecoder.decode(resources.nextElement().getPath().replace("+", "%2B"), "UTF-8");
				}
				catch (UnsupportedEncodingException unsupportedEncodingException) {
					throw new ResourceNotFoundException(packageName + " does not appear to be a valid package (Unsupported encoding)", unsupportedEncodingException);
				}
				
				List<String> subpackagesFolders = ResourceUtils.getSubfolders(new File(path), true);
				String packageFolderPath = new File(path).getAbsolutePath();
				
				// The part of each subfolder's path below the package folder is the subpackage
				// suffix: for "a.b" in "/cp/a/b", "/cp/a/b/c" gives "/c", so "a.b.c".
				for (String fullpath : subpackagesFolders) {
					// get the subpackage name next to the given package
					// from packageName
					String part = fullpath.substring(packageFolderPath.length());
					
					// subfolder as package
					String subfolderAsPackage = part.replace(File.separatorChar, PACKAGE_SEPARATOR_CHAR);
					
					// the subpackage's fully qualified name
					String subpackageFQN = packageName + subfolderAsPackage;
					
					if (!subpackages.contains(subpackageFQN))
						subpackages.add(subpackageFQN);
				}
			}
		}
		
		// HashSet order is not defined, so callers get subpackages in no fixed order.
		return new ArrayList<String>(subpackages);
	}
	
	/**
	 * See if the jar is present in this class loader
	 * 
	 * @param originalClassLoader
	 * @param jarName 
	 */
	public static boolean isJarFileExist(ClassLoader originalClassLoader, String jarName) {
				
		// Walks the loader and its parents. Loaders that are not URLClassLoader add nothing, but
		// their parents are still checked.
		boolean result = false;

		ClassLoader classLoader = originalClassLoader;
		while (classLoader != null) {
			if (classLoader instanceof URLClassLoader) {
				URLClassLoader urlClassLoader = (URLClassLoader) classLoader;
				if (urlClassLoader.findResource(jarName) != null) {
					result = true;
				} else {
					URL[] urls = urlClassLoader.getURLs();
					for (URL url : urls) {
						File file = new File(url.getFile());
						// Case-insensitive suffix match: "lib/Foo.jar" matches "foo.jar".
						if (file.getPath().toLowerCase().endsWith(jarName.toLowerCase())) {
							result = true;
						}
					}
				}
			}
			if (result) break;
			classLoader = classLoader.getParent();
		}
		
		return result;

	}

	/**
	 * See if the jar is present in current or system class loader
	 * @param jarName
	 */
	public static boolean isJarFileExist(String jarName) {
		// The system loader is checked only when the context loader chain finds nothing.
		return isJarFileExist(Thread.currentThread().getContextClassLoader(), jarName) || isJarFileExist(ClassLoader.getSystemClassLoader(), jarName);
	}

	/**
	 * Filters only folders from a list of files to be scanned
	 */
	private static class FolderFilter implements FileFilter {

		@Override
		public boolean accept(File file) {
			// Used with listFiles so that only directories are returned.
			return file.isDirectory();
		}
	}
}
