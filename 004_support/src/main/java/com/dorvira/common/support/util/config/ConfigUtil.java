package com.dorvira.common.support.util.config;

import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.support.GVSupportConstant;
import com.dorvira.common.support.GVSupportExtPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.framework.adaptor.FrameworkAdaptor;
import org.eclipse.update.configurator.ConfiguratorUtils;
import org.eclipse.update.configurator.IPlatformConfiguration;
import org.osgi.framework.Bundle;

/**
 * Writes a plain-text diagnostic report of the running platform to a PrintWriter.
 */
public class ConfigUtil {

  /**
   * The prefix used to denote Eclipse specific system properties.
   */
  private static final String ECLIPSE_PROPERTY_PREFIX = "eclipse.";

  private static final String PROP_ADAPTOR = "osgi.adaptor";

  private static final String DEFAULT_ADAPTOR_CLASS = "org.eclipse.core.runtime.adaptor.EclipseAdaptor";

  private static ResourceBundle resourceBundle = ResourceBundle.getBundle(GVSupportConstant.ID);

  /**
   * Writes out the system properties, features, bundle registry and user
   * preferences to <code>writer</code>.
   * 
   * @param writer
   *          The <code>PrintWriter</code> stream we want to write to.
   */
  public static void printPlatformConfiguration(PrintWriter writer) {
    // Sections appear in this order, and each starts with a blank line and a localized title.
    printSystemProperties(writer);
    printFeatures(writer);
    printRegistry(writer);
    printUserPreferences(writer);
  }

  /**
   * Writes out the contents of the System properties.
   * 
   * @param writer
   *          The <code>PrintWriter</code> stream we want to write to.
   */
  public static void printSystemProperties(PrintWriter writer) {
    writer.println();
    writer.println(ResourceBundleUtil.getResourceString(resourceBundle, "sectionTitle.systemProperties"));

    Properties properties = System.getProperties();
    // Keys are sorted by String order; a non-String key among the system properties would throw
    // ClassCastException.
    SortedSet set = new TreeSet(new Comparator() {
      
      public int compare(Object o1, Object o2) {
        String s1 = (String) o1;
        String s2 = (String) o2;
        return s1.compareTo(s2);
      }
    });

    set.addAll(properties.keySet());
    for (Iterator i = set.iterator(); i.hasNext();) {
      String key = (String) i.next();
      String value = properties.getProperty(key);
      writer.print(key);
      writer.print('=');

      // Force eclipse-specific values onto seperate lines to make them easier
      // to read.
      if (key.startsWith(ECLIPSE_PROPERTY_PREFIX)) {
        printEclipseProperty(writer, value);
      } else
        writer.println(value);
    }
  }

  /**
   * Writes out the contents of an Eclipse-specific property onto seperate lines
   * to make them more readable.
   * 
   * @param writer
   *          The <code>PrintWriter</code> stream we want to write to.
   * @param value
   *          The string to be format onto multiple lines.
   */
  public static void printEclipseProperty(PrintWriter writer, String value) {
    // Splits on newlines only, trims each line and drops blank ones.
    String[] lines = getArrayFromList(value, "\n");
    for (int i = 0; i < lines.length; ++i) {
      writer.println(lines[i]);
    }
  }

  /**
   * Splits a string at any of the given separator characters and answers an
   * array containing the non-empty substrings. Leading and trailing whitespace
   * is removed from each string in the process.
   */
  private static String[] getArrayFromList(String prop, String separator) {
    // Null or blank input yields an empty array, never null. Example: " a \n\n b " with "\n" gives
    // ["a", "b"].
    if (prop == null || prop.trim().equals(""))
      return new String[0];
    ArrayList aList = new ArrayList();
    // StringTokenizer treats each character of separator as a delimiter, not the whole string.
    StringTokenizer tokens = new StringTokenizer(prop, separator);
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken().trim();
      if (!token.equals(""))
        aList.add(token);
    }
    if (aList.isEmpty())
      return new String[0];
    return (String[]) aList.toArray(new String[aList.size()]);
  }

  /**
   * Lists feature information about the product.
   * 
   * @param writer
   *          The <code>PrintWriter</code> stream we want to write to.
   */
  public static void printFeatures(PrintWriter writer) {
    writer.println();
    writer.println(ResourceBundleUtil.getResourceString(resourceBundle, "sectionTitle.features"));

    IBundleGroupProvider[] providers = GVSupportExtPlugin.getDefault() == null ? null : Platform.getBundleGroupProviders();
    LinkedList groups = new LinkedList();
    // A null provider list leaves the section with its title only.
    if (providers != null) {
      for (int i = 0; i < providers.length; i++) {
        IBundleGroup[] bundleGroups = providers[i].getBundleGroups();
        for (int j = 0; j < bundleGroups.length; j++)
          groups.add(new BundleGroupData(bundleGroups[j]));
      }
    }

    BundleGroupData[] bundleGroupInfos = (BundleGroupData[]) groups.toArray(new BundleGroupData[0]);
    Data.sortById(false, bundleGroupInfos);

    for (int i = 0; i < bundleGroupInfos.length; i++) {
      BundleGroupData info = bundleGroupInfos[i];
      // Fills the featureInfo pattern in order: id, version, name.
      String[] args = { info.getId(), info.getVersion(), info.getName() };
      writer.println(ResourceBundleUtil.getResourceString(resourceBundle, "featureInfo", args));
    }
  }

  /**
   * Writes out the Bundle registry details version information to
   * <code>writer</code>.
   * 
   * @param writer
   *          The <code>PrintWriter</code> stream we want to write to.
   */
  public static void printRegistry(PrintWriter writer) {
    writer.println();
    writer.println(ResourceBundleUtil.getResourceString(resourceBundle, "sectionTitle.registry"));

    // Without the plugin instance only a notice is printed, and no bundles are listed.
    if (GVSupportExtPlugin.getDefault() == null) {
      writer.println("Not in platform environment");
      return;
    }

    Bundle[] bundles = GVSupportExtPlugin.getDefault().getBundles();

    BundleData[] bundleInfos = new BundleData[bundles.length];
    for (int i = 0; i < bundles.length; i++)
      bundleInfos[i] = new BundleData(bundles[i]);
    BundleData.sortById(false, bundleInfos);

    for (int i = 0; i < bundleInfos.length; i++) {
      BundleData info = bundleInfos[i];
      // registryInfo receives id, version, name and state name, in that order.
      String[] args = { info.getId(), info.getVersion(), info.getName(), info.getStateName() };
      writer.println(ResourceBundleUtil.getResourceString(resourceBundle, "registryInfo", args));
    }
  }

  /**
   * Creates the Adaptor instance for the OSGi Platform.
   * 
   * @return The Adaptor instance
   * @throws Exception
   *           If the adaptor class could not be created or instantiated.
   */
  private static FrameworkAdaptor createAdaptor() throws Exception {
    // The osgi.adaptor system property overrides the default class. The class needs a public
    // constructor taking String[], which is called here with an empty array.
    String adaptorClassName = System.getProperty(PROP_ADAPTOR, DEFAULT_ADAPTOR_CLASS);
    Class adaptorClass = Class.forName(adaptorClassName);
    Class[] constructorSignature = new Class[] { String[].class };
    Constructor constructor = adaptorClass.getConstructor(constructorSignature);
    return (FrameworkAdaptor) constructor.newInstance(new Object[] { new String[0] });
  }

  /**
   * Writes out Runtime Preferences.
   * 
   * @param writer
   *          The <code>PrintWriter</code> stream we want to write to.
   */
  public static void printUserPreferences(PrintWriter writer) {
    writer.println();
    writer.println(ResourceBundleUtil.getResourceString(resourceBundle, "sectionTitle.userPreferences"));

    // prepare runtime preferences
    IPreferencesService service = null;
    // Any failure to get the preferences service ends this section with a notice.
    try {
      // Outside the platform there is no service.
      service = Objects.requireNonNull(Platform.getPreferencesService());
    } catch (Throwable e) {
      writer.println("Not in platform environment");
      return;
    }

    IEclipsePreferences node = service.getRootNode();
    ByteArrayOutputStream stm = new ByteArrayOutputStream();
    try {
      // When export fails, whatever is in the buffer, possibly nothing, is still copied below.
      service.exportPreferences(node, stm, null);
    } catch (CoreException e) {
      writer.println("Error reading preferences " + e.toString());
    }

    BufferedReader reader = null;
    try {
      ByteArrayInputStream in = new ByteArrayInputStream(stm.toByteArray());
      // Latin-1 maps every byte to exactly one char, so the exported bytes are copied without
      // decoding errors.
      reader = new BufferedReader(new InputStreamReader(in, "8859_1")); // ISO Latin-1
      char[] chars = new char[8192];
      int read = 0;
      // Copies in 8192-char chunks until read returns -1 at end of stream.
      while ((read = reader.read(chars)) > 0) {
        writer.write(chars, 0, read);
      }
    } catch (IOException e) {
      writer.println("Error reading preferences " + e.toString());
    }
  }
  
  /**
   *  Get path of platform log file.
   * 
   * @return String 
   *          the path to platform log or null
   */
  public static String getPlatformLogFilePath() {
    // Returns null when the log location cannot be obtained, because any Throwable is swallowed.
    String platformLog = null;
    try {
      platformLog = Platform.getLogFileLocation().toOSString();
    } catch (Throwable t) {
    }
    return platformLog;
  }
  
  /**
   * Get path to specific plugin.
   * 
   * @param pluginId -
   *          name of the plugin.
   * @return String -
   *         path to the plugin or null.
   */
  public static String getPluginPath(String pluginId) {
    String path = null;
    // A null id returns null without touching the platform configuration.
    if (pluginId == null)
      return null;
    
    IPlatformConfiguration platformConf = ConfiguratorUtils
        .getCurrentPlatformConfiguration();
    URL[] urls = platformConf.getPluginPath();
    String temp = null;
    for (int j = 0; j < urls.length; j++) {
      temp = urls[j].getPath();
      // The id must occur past index 1 of the URL path. The first match wins, and its first
      // character is dropped, so /C:/eclipse/plugins/x_1.0/ becomes C:/eclipse/plugins/x_1.0/.
      if (temp.indexOf(pluginId) > 1) {
        path = temp.substring(1);
        break;
      }
    }
    path = preparePath(path);
    return path;
  }
  
  /**
   * Replaces ":/" by "://" and then removes every "file://" from the path.
   * @param path -
   *         String
   * @return String -
   *          the path prepared.
   */
  public static String preparePath(String path) {
    if (path != null) {
      path = path.replaceAll(":/", "://");
      path = path.replaceAll("file://", "");
    }
    return path;
  }
  
}
