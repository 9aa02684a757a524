/*
 * Finds the directories where the app can keep its data, and moves a directory tree from one place
 * to another. getStorageDirs puts the internal data directory first, then one files directory for
 * each available external volume. moveDirectory copies the tree with copyRecursive, which calls
 * copyFile for each plain file. Only after the whole copy succeeds does clearDirectory delete the
 * source's top-level files.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileUtils
{

		private static final Pattern slashPattern = Pattern.compile("/");

		public static List<String> getStorageDirs(Context context) {
				List<String> results = new ArrayList<String>();
				// Below API 17 the data directory is built from the package name; from API 17 on,
				// ApplicationInfo supplies it.
				results.add((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? "/data/data/" + context.getPackageName()
								: context.getApplicationInfo().dataDir));

				// getExternalFilesDirs exists only from KitKat, so older versions get just the
				// internal directory.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
						return results;

				File[] externals = null;

				try {
						externals = context.getExternalFilesDirs("external");
				} catch (Exception exc) {
						return results;
				}

				for(File external : externals) {
						if (external == null)
								continue;

						// The volume root is the part before "/Android/data". For example,
						// ".../0/Android/data/<package>/files/external" cuts to ".../0" and
						// becomes ".../0/Android/data/<package>/files". A path without the marker,
						// or one starting with it, is not added.
						int index = external.getAbsolutePath().lastIndexOf("/Android/data");
						if (index > 0) {
								String path = external.getAbsolutePath().substring(0, index);
								try {
										// If canonicalizing fails, the bare volume root is added
										// instead of the files path.
										path = new File(path).getCanonicalPath() + "/Android/data/" + context.getPackageName() + "/files";
								} catch (Exception e) {
										Log.e( "Exc getExtSdCardPaths", e.toString());
								}

								results.add(path);
						}
				}

				if(results.isEmpty()) {
						results.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files");
				}

				return results;
		}

		/**
		 * Exceptions thrown while copying are logged here and rethrown, so moveDirectory keeps the
		 * source when a file could not be copied.
		 */
		private static void copyFile(File sourceFile, File destFile) throws IOException {
				InputStream in = null;
				BufferedInputStream bufferedIn = null;
				OutputStream out = null;
				BufferedOutputStream bufferedOut = null;
				try {
						in = new FileInputStream(sourceFile);
						bufferedIn = new BufferedInputStream(in);
						out = new FileOutputStream(destFile);
						bufferedOut = new BufferedOutputStream(out);
						// Copies in 1 KB chunks until read returns -1 at end of stream;
						// FileOutputStream truncates an existing destination.
						byte[] buf = new byte[1024];
						int read;
						while ((read = bufferedIn.read(buf)) > 0) {
								bufferedOut.write(buf, 0, read);
						}
				} catch (Exception e) {
						Log.e(e.getMessage(), e.getMessage(), e);
						throw e;
				}finally {
						// The source is closed first, so a failing flush or close of the copy cannot
						// leave it open.
						if (bufferedIn != null) {
								bufferedIn.close();
						}
						if (in != null) {
								in.close();
						}
						if (bufferedOut != null) {
								bufferedOut.flush();
								bufferedOut.close();
						}
						if (out != null) {
								out.close();
						}
				}
		}

		/**
		 * Deletes only the plain files directly inside the directory, so subdirectories stay. A
		 * failed delete is only logged, so moveDirectory still returns true.
		 */
		private static void clearDirectory(String directory) {
				File f = new File(directory);
				if (f.listFiles() == null) {
						return;
				} else if (f.listFiles().length < 1) {
						return;
				}
				for(File file : f.listFiles()) {
						if (!file.isDirectory()) {
								boolean deleted = file.delete();
								if (!deleted) {
										Log.e("DOWNLOAD", "file not delete" + file.getName());
								}
						}
				}
		}

		/**
		 * Returns false if any copy step throws, and the source is then untouched, because
		 * clearing runs only after copyRecursive returns.
		 */
		public static boolean moveDirectory(String sourceDirectory, String destDirectory) {
				try {
						copyRecursive(sourceDirectory, destDirectory);
						clearDirectory(sourceDirectory);
						return true;
				} catch (Exception e) {
						return false;
				}
		}

		/**
		 * A missing source is skipped; a plain-file source is copied to the target path itself,
		 * which ends the recursion.
		 */
		private static void copyRecursive(String fromDirectory, String toDirectory) throws IOException {
				File sourceDirectory = new File(fromDirectory);
				File targetDirectory = new File(toDirectory);
				if (!sourceDirectory.exists()) {
						return;
				} else if (!sourceDirectory.isDirectory()) {
						copyFile(sourceDirectory, targetDirectory);
						return;
				}
				if (!targetDirectory.exists()) {
						targetDirectory.mkdirs();
				}
				for(File file : sourceDirectory.listFiles()) {
						String name = file.getName();
						File source = new File(sourceDirectory, name);
						File dest = new File(targetDirectory, name);
						copyRecursive(source.getCanonicalPath(), dest.getCanonicalPath());
				}
		}
}
