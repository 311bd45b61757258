/*
 * Boots an Equinox framework once per JVM and returns the started project bundle. bundle() first
 * empties the host area left by earlier runs. It then turns every jar on the host.bundles path
 * that has a Bundle-SymbolicName into an osgi.bundles entry to start, and adds the project's
 * compiled classes and test classes. Finally it starts the framework with a workspace and a
 * configuration area under the host area. The result is cached under the class lock, so later and
 * concurrent callers get the same bundle without a second start.
 */
package com.ibm.debug.pdt.test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Boots the real Eclipse runtime (Equinox) once in the test JVM, with the platform bundles, the
 * project bundle from target/classes and the test classes as its fragment.
 */
public final class Host
{
	/**
	 * Set only after a complete start; if startup throws, it stays null and the next call tries
	 * again from a fresh host area.
	 */
	private static Bundle fBundle;

	private Host()
	{
	}

	/**
	 * @return the started project bundle, booting the runtime on the first call
	 */
	public static synchronized Bundle bundle() throws Exception
	{
		if (fBundle != null)
			return fBundle;
		File area = new File(System.getProperty("host.area", "target/host")); //$NON-NLS-1$ //$NON-NLS-2$
		// every run starts with a new workspace
		if (area.exists())
			try (Stream<Path> paths = Files.walk(area.toPath()))
			{
				// Reverse order puts children before their parents, so each folder is already
				// empty when it is deleted; a delete that fails is ignored.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		List<String> bundles = new ArrayList<String>();
		// host.bundles must be set; if it is missing, getProperty gives null and split throws a
		// NullPointerException.
		for (String jar : System.getProperty("host.bundles").split(File.pathSeparator)) //$NON-NLS-1$
		{
			String name = bundleName(jar);
			// Entries that are not jars, and jars with no symbolic name, are dropped. The
			// framework bundle itself is skipped because EclipseStarter starts it.
			if (name == null || name.equals("org.eclipse.osgi")) //$NON-NLS-1$
				continue;
			// These two start at level 1, ahead of the rest at the default level. Every entry is a
			// reference, so the jar is used in place rather than copied.
			boolean early = name.equals("org.apache.felix.scr") || name.equals("org.eclipse.equinox.common"); //$NON-NLS-1$ //$NON-NLS-2$
			bundles.add("reference:file:" + jar + (early ? "@1:start" : "@start")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// The project bundle and its test fragment are listed too, so that the workspace knows their
		// marker types when it starts.
		bundles.add("reference:" + new File("target/classes").toURI() + "@start"); //$NON-NLS-1$ //$NON-NLS-2$
		// The test classes get no @start because a fragment is attached to its host rather than
		// started.
		bundles.add("reference:" + new File("target/test-classes").toURI()); //$NON-NLS-1$
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.bundles", String.join(",", bundles)); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.instance.area", new File(area, "workspace").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.configuration.area", new File(area, "configuration").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// A clean start discards cached state in the configuration area. ignoreApp and noShutdown
		// mean startup runs no application and the framework keeps running after startup returns.
		props.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("eclipse.ignoreApp", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.noShutdown", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
		// The app class loader as parent, together with boot delegation of the JUnit and
		// opentest4j packages, lets code inside the runtime use the launcher's copies of those
		// classes. As a result, assertion failures thrown inside are types that JUnit recognizes.
		props.put("org.osgi.framework.bootdelegation", "org.junit.*,org.opentest4j.*"); //$NON-NLS-1$ //$NON-NLS-2$
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		Bundle project = null;
		for (Bundle b : context.getBundles())
			if ("com.ibm.debug.pdt.core".equals(b.getSymbolicName())) //$NON-NLS-1$
				project = b;
		System.out.println("Eclipse runtime started with " + project.getSymbolicName() + " " + project.getVersion()); //$NON-NLS-1$ //$NON-NLS-2$
		fBundle = project;
		return project;
	}

	private static String bundleName(String jar) throws Exception
	{
		if (!jar.endsWith(".jar")) //$NON-NLS-1$
			return null;
		try (JarFile file = new JarFile(jar))
		{
			String name = file.getManifest() == null ? null : file.getManifest().getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
			// Only the part before the first semicolon is the name; directives follow it, so "a.b;
			// singleton:=true" gives "a.b".
			return name == null ? null : name.split(";")[0].trim(); //$NON-NLS-1$
		}
	}
}
