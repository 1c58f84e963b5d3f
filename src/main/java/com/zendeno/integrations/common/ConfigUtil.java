package com.zendeno.integrations.common;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Utilities for reading the ZendeNo configuration.
 */
public class ConfigUtil {
	public static final String ZENDENO_PROPERTIES = "zendeno.properties";
	public static final String ZENDENO_IDENTIFIER = "zendenoIdentifier";
	public static final String ZENDENO_EXECUTABLE = "zendenoExecutable";
	public static final String TIMESTAMP = "timestamp";
	
	private static final String URL_FILE_PREFIX = "file:";
	private static final String URL_JAR_PREFIX = "jar:file:";
	/**
	 * Lowercased once at class load; all platform checks are prefix matches on this value.
	 */
	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();
	private static final String OS_ARCH = System.getProperty("os.arch").toLowerCase();
	
	private static Map envVars;

	/**
	 * Get a property from <code>zendeno.properties</code>.
	 */
	public static String getProperty(String key) {
		return getProperty(ZENDENO_PROPERTIES, key);
	}

	/**
	 * Set a property in <code>zendeno.properties</code>.
	 */
	public static void setProperty(String key, String value) {
		setProperty(ZENDENO_PROPERTIES, key, value);
	}

	/**
	 * Get the ZendeNo identifier from <code>zendeno.properties</code>.
	 */
	public static String getIdentifier() {
		return getProperty(ZENDENO_IDENTIFIER);
	}

	/**
	 * Set the ZendeNo identifier in <code>zendeno.properties</code>.
	 */
	public static void setIdentifier(String identifier) {
		setProperty(ZENDENO_IDENTIFIER, identifier);
	}

	/**
	 * Get the path to the last known zendeno executable from <code>zendeno.properties</code>.
	 */
	public static String getExecutable() {
		return getProperty(ZENDENO_EXECUTABLE);
	}

	/**
	 * Set the path to the ZendeNo executable in <code>zendeno.properties</code>.
	 */
	public static void setExecutable(String executable) {
		setProperty(ZENDENO_EXECUTABLE, executable);
	}

	/**
	 * Get the path to the agent.jar.
	 */
	public static String getAgentJar() {
		return new File(getProfilerDir(), "agent.jar").getAbsolutePath();
	}

	/**
	 * Get ZendeNo's library path.
	 */
	public static String getLibraryPath() {
		return new File(getProfilerDir(), getPlatformDescriptor()).getAbsolutePath();
	}

	/**
	 * Get the platform descriptor of ZendeNo's native libraries.
	 */
	public static String getPlatformDescriptor() {
		if (isWindows()) {
			return "windows";
		} else if (isMacOS()) {
			return "macos";
		} else if (isLinux() && (OS_ARCH.startsWith("x86") || OS_ARCH.startsWith("i386"))) {
			return "linux-x86";
		} else if (isSolaris() && OS_ARCH.startsWith("sparc")) {
			return "solaris-sparc";
		}
		return "unknown";
	}

	/**
	 * Return the ZendeNo installation directory.
	 */
	public static String getZendeNoInstallationDirectory(String executable) {
		// For "/opt/zendeno3/bin/zendeno.sh" this gives "/opt/zendeno3".
		File zendenoDir = new File(executable).getParentFile();
		if (isMacOS()) {
			// on macOS the installation directory is one level further up
			zendenoDir = zendenoDir.getParentFile();
		}

		return zendenoDir.getPath();
	}

	/**
	 * Checks whether the argument path is a valid java home
	 */
	public static boolean isJavaHomeCandidate(String javaHome) {
		if (javaHome == null) {
			return false;
		}

		File parentDir = new File(javaHome);
		if (!parentDir.exists()) {
			return false;
		}

		File binDir = new File(parentDir, "bin");
		if (!binDir.exists()) {
			return false;
		}

		String executableName;
		if (isWindows()) {
			executableName = "java.exe";
		} else {
			executableName = "java";
		}

		File javaExecutable = new File(binDir, executableName);
		return javaExecutable.exists();
	}

	/**
	 * Get the name of the platform's path variable used to resolve native libraries.
	 */
	public static String getNativePathVariableName() {
		if (isWindows()) {
			return "PATH";
		} else if (isMacOS()) {
			return "DYLD_LIBRARY_PATH";
		} else if (isHpux()) {
			return "SHLIB_PATH";
		}

		return "LD_LIBRARY_PATH";
	}

	/**
	 * Find the directory or jar archive where the argument's class file is located.
	 */
	public static File getClassLocation(Class type) {
		// The leading slash makes getResource resolve the name from the classpath root rather than
		// relative to the class's package, e.g.
		// "/com/zendeno/integrations/common/ConfigUtil.class".
		String name = new StringBuffer().append('/').append(type.getName().replace('.', '/')).append(".class").toString();
		String path = type.getResource(name).toString();
		// For "jar:file:/opt/z/plugin.jar!/com/.../ConfigUtil.class" the text between the prefix
		// and the last '!' gives "/opt/z/plugin.jar".
		if (path.startsWith(URL_JAR_PREFIX)) {
			int index = path.lastIndexOf('!');
			path = path.substring(URL_JAR_PREFIX.length(), index);
		} else if (path.startsWith(URL_FILE_PREFIX)) {
			// For "file:/opt/z/classes/com/.../ConfigUtil.class" the prefix and the class name
			// (with its leading slash) are cut off, leaving "/opt/z/classes".
			path = path.substring(URL_FILE_PREFIX.length(), path.length() - name.length());
		}
		// Only "%20" is turned back into a space; any other URL escape stays in the path as it is.
		int pos = path.indexOf("%20");
		while (pos >= 0) {
			path = new StringBuffer().append(path.substring(0, pos)).append(' ').append(path.substring(pos + 3)).toString();
			pos = path.indexOf("%20");
		}
		return new File(path);
	}

	/**
	 * Checks whether the argument is a valid name of the ZendeNo executable.
	 */
	public static boolean isExecutableCandidate(String candidate) {
		// Compares the bare file name exactly and case-sensitively, with no path.
		return candidate.equals(getExecutableName());
	}

	/**
	 * Try to find a ZendeNo executable among all candidates known to the system.
	 */
	public static File findExecutableCandidate() {
		Set done = new HashSet();
		String suffix = new StringBuffer().
			append("zendeno3").append(File.separatorChar).
			append("bin").append(File.separatorChar).
			append(getExecutableName()).toString();

		List locations = getCandidateLocations();		
		for (int i = 0; i < locations.size(); ++i) {
			// PROGRAMFILES may be unset on Windows, which puts a null entry in the list.
			if (locations.get(i) == null) {
				continue;
			}
			// Each location is walked up to the root. The shared set stops a walk at the first
			// directory already probed, so common ancestors of PATH entries are tested only once.
			for (File location = new File((String) locations.get(i)).getAbsoluteFile();
				 location != null && !done.contains(location);
				 location = location.getParentFile()) {
				// Probes e.g. "/opt/zendeno3/bin/zendeno.sh" for the location "/opt".
				File candidate = new File(location, suffix);
				if (candidate.exists()) {
					return candidate;
				}
				done.add(location);
			}
		}
		
		// fall back to the current directory
		return new File(".").getAbsoluteFile();
	}

	/**
	 * Return all enviroment variables.
	 */
	public static Map getEnvironmentVariables() {
		// The environment is read once and cached, so later changes to it are not seen.
		if (envVars == null) {
			readEnvironment();
		}
		return envVars;
	}

	/**
	 * Check whether the current thread is running on win32.
	 *
	 * @return true, if running on win32
	 */
	public static boolean isWindows() {
		return OS_NAME.startsWith("win");
	}

	/**
	 * Check whether the current thread is running on win9x.
	 *
	 * @return true, if running on win9x
	 */
	public static boolean isWindows9x() {
		return OS_NAME.startsWith("windows 9") || OS_NAME.startsWith("windows me");
	}

	/**
	 * Check whether the current thread is running on Mac OS.
	 *
	 * @return true, if running on Mac OS
	 */
	public static boolean isMacOS() {
		return OS_NAME.startsWith("mac");
	}

	/**
	 * Check whether the current thread is running on Linux.
	 * 
	 * @return true, if running on Linux
	 */
	public static boolean isLinux() {
		return OS_NAME.startsWith("linux");
	}

	/**
	 * Check whether the current thread is running on Solaris.
	 *
	 * @return true, if running on Solaris
	 */
	public static boolean isSolaris() {
		return OS_NAME.startsWith("sunos");
	}

	/**
	 * Check whether the current thread is running on HP-UX.
	 *
	 * @return true, if running on HP-UX
	 */
	public static boolean isHpux() {
		return OS_NAME.startsWith("hp-ux");
	}

	/**
	 * Get the name of the executable.
	 *
	 * @return the name of the executable
	 */
	public static String getExecutableName() {
		return isWindows() ? "zendeno.exe" : "zendeno.sh";
	}

	public static File chooseExecutable(String initialPath, Component parent) {
		JFileChooser fileChooser = new JFileChooser(initialPath);
		fileChooser.setDialogTitle("Choose ZendeNo executable");
		final String executableName = getExecutableName();
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory() || file.getName().equals(executableName);
			}
			public String getDescription() {
				return "ZendeNo executables (" + executableName + ")";
			}
		});
		if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}

	/**
	 * Split up a command line into individual arguments. Needed for splitting arguments that should get
	 * passed to a new JVM.
	 *
	 * @param list	 the list to put the arguments into
	 * @param arguments the command line arguments
	 */
	public static void splitupArguments(List list, String arguments) {
		// Delimiters come back as tokens. For example, -Xmx512m "-Dx=a b" splits into [-Xmx512m,
		// -Dx=a b]. A quote touching a word joins it, so a"b c" gives [ab c].
		StringTokenizer tokenizer = new StringTokenizer(arguments, " \"", true);
		boolean insideQuotes = false;
		StringBuffer argument = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			if (token.equals("\"")) {
				// A closing quote ends the argument. Empty quotes produce no argument.
				if (insideQuotes && (argument.length() > 0)) {
					list.add(argument.toString());
					argument.setLength(0);
				}
				insideQuotes = !insideQuotes;
				continue;
			}

			if (token.equals(" ")) {
				if (insideQuotes) {
					argument.append(" ");
				} else if (argument.length() > 0) {
					list.add(argument.toString());
					argument.setLength(0);
				}
			} else {
				argument.append(token);
			}
		}
		if (argument.length() > 0) {
			list.add(argument.toString());
		}
	}

	private static String getProperty(String name, String key) {
		// When no file is found, loading the null file fails inside loadProperties, so the lookup
		// returns null.
		return loadProperties(findProperties(name)).getProperty(key);
	}

	private static void setProperty(String name, String key, String value) {
		File file = findProperties(name);
		if (file == null) {
			// With no existing file anywhere, a new one is created next to the plugin.
			file = new File(getPluginDir(), name);
		}
		Properties properties = loadProperties(file);
		// The whole file is rewritten by Properties.store, so any comments in it are lost.
		properties.setProperty(key, value);
		storeProperties(properties, file);
	}

	private static File findProperties(String name) {
		// The search goes from the plugin directory up to the root, and the nearest file wins over
		// ones higher up.
		for (File dir = getPluginDir(); dir != null; dir = dir.getParentFile()) {
			File file = new File(dir, name);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	private static Properties loadProperties(File file) {
		Properties properties = new Properties();
		try {
			// Any read failure, including a missing file, yields an empty Properties.
			properties.load(new FileInputStream(file));
		} catch (Exception ex) {
			// ignore
		}
		return properties;
	}

	private static void storeProperties(Properties properties, File file) {
		try {
			properties.store(new FileOutputStream(file), null);
		} catch (Exception ex) {
			// ignore
		}
	}

	private static File getPluginDir() {
		File dir = getClassLocation(ConfigUtil.class);
		// The class location is either a classes directory or a jar file; for a jar its containing
		// directory is used.
		return dir.isDirectory() ? dir : dir.getParentFile();
	}

	private static File getProfilerDir() {
		String executable = getExecutable();
		// Without a stored executable, paths resolve against the current working directory.
		return executable != null ? new File(getZendeNoInstallationDirectory(executable)) : new File(".");
	}

	private static List getCandidateLocations() {
		List locations = new ArrayList();
		Map env = getEnvironmentVariables();
		if (isWindows()) {
			locations.add(env.get("PROGRAMFILES"));
		} else if (isMacOS()) {
			locations.add("/Applications");
		} else {
			locations.add("/opt");
		}
		String path = (String) env.get("PATH");
		if (path != null) {
			locations.addAll(Arrays.asList(path.split(File.pathSeparator)));
		}
		return locations;
	}

	private synchronized static void readEnvironment() {
		// The map is assigned before the process runs. If anything fails it stays empty rather
		// than null, and the read is not retried.
		envVars = new HashMap();

		try {
			String[] cmd;
			// This must be tested before isWindows, since every name that matches here also starts
			// with "win".
			if (isWindows9x()) {
				cmd = new String[]{"command.com", "/c", "set"};
			} else if (isWindows()) {
				cmd = new String[]{"cmd", "/c", "set"};
			} else {
				cmd = new String[]{"/usr/bin/env"};
			}

			Process process = Runtime.getRuntime().exec(cmd);
			if (process != null) {
				InputStream in = process.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// All output is read before waitFor, so the child cannot block on a full output
				// pipe.
				int data = in.read();
				while (data >= 0) {
					out.write(data);
					data = in.read();
				}
				if (process.waitFor() >= 0) {
					BufferedReader reader = new BufferedReader(new StringReader(out.toString()));
					String line = reader.readLine();
					while (line != null) {
						int pos = line.indexOf('=');
						// Lines without a name before '=' are skipped. Names are upper-cased so a
						// lookup of "PATH" also finds a variable spelled "Path".
						if (pos > 0) {
							// Only the first '=' splits the line, so "A=b=c" maps A to "b=c".
							envVars.put(line.substring(0, pos).toUpperCase(), line.substring(pos + 1));
						}
						line = reader.readLine();
					}
				}
			}
		} catch (Throwable ex) {
			// ignore
		}
	}
}
