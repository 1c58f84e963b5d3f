/*
 * Tests ConfigUtil against a zendeno.properties file that sits beside the ConfigUtil class. setUp
 * and tearDown delete that file, so each test starts and ends with no stored settings. The cases
 * cover storing settings, splitting quoted argument strings, finding the executable from PATH and
 * recognising Java homes.
 */
package com.zendeno.integrations.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class ConfigUtilTest extends TestCase {
	/**
	 * The settings file the tests expect ConfigUtil to write, in the folder that getClassLocation
	 * gives for ConfigUtil's class.
	 */
	private static final File PROPERTIES = new File(ConfigUtil.getClassLocation(ConfigUtil.class), ConfigUtil.ZENDENO_PROPERTIES);

	protected void setUp() {
		PROPERTIES.delete();
	}

	protected void tearDown() {
		PROPERTIES.delete();
	}

	public void testStoresSettingsInThePluginFolder() {
		ConfigUtil.setExecutable("/opt/zendeno3/bin/zendeno.sh");
		ConfigUtil.setIdentifier("ide-1");
		assertTrue(PROPERTIES.isFile());
		assertEquals("/opt/zendeno3/bin/zendeno.sh", ConfigUtil.getExecutable());
		assertEquals("ide-1", ConfigUtil.getIdentifier());
	}

	public void testSplitsArguments() {
		List arguments = new ArrayList();
		// The double space yields no empty argument. Quotes group "a b" and are dropped even
		// inside a word, so -Dx="c d" becomes -Dx=c d.
		ConfigUtil.splitupArguments(arguments, "-Xmx1g  \"a b\" -Dx=\"c d\"");
		assertEquals(Arrays.asList(new String[] {"-Xmx1g", "a b", "-Dx=c d"}), arguments);
	}

	public void testFindsTheExecutableAboveAPathEntry() throws Exception {
		File installation = new File("target/test-installation").getAbsoluteFile();
		File executable = new File(installation, "zendeno3/bin/" + ConfigUtil.getExecutableName());
		executable.getParentFile().mkdirs();
		executable.createNewFile();
		Map environment = ConfigUtil.getEnvironmentVariables();
		// PATH points at tools/bin, which is never created, so the executable can only be found
		// above that entry in zendeno3/bin. The old value is put back in finally so later tests
		// see the real PATH.
		Object path = environment.put("PATH", new File(installation, "tools/bin").getPath());
		try {
			assertEquals(executable, ConfigUtil.findExecutableCandidate());
		} finally {
			environment.put("PATH", path);
		}
	}

	public void testTellsJavaHomes() {
		// The running JVM's java.home counts as a Java home, while the src folder does not.
		assertTrue(ConfigUtil.isJavaHomeCandidate(System.getProperty("java.home")));
		assertFalse(ConfigUtil.isJavaHomeCandidate(new File("src").getAbsolutePath()));
	}
}
