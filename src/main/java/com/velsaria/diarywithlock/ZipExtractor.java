/*
 * Unpacks a zip file into a directory. The constructor creates the target directory at once.
 * extract then streams each entry out, making directory entries and copying file entries in 8 KB
 * chunks, and skips entries whose canonical path falls outside the target.
 */
package com.velsaria.diarywithlock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor
{
	  private String zipPath;
	  private String targetDir;

	  /**
	   * Paths are joined by plain concatenation, so path must end with a separator. With
	   * "/data/out/", the entry "a.txt" becomes "/data/out/a.txt". With "/data/out", it becomes
	   * "/data/outa.txt", which fails the containment check and is skipped.
	   */
	  public ZipExtractor(String zipFile, String path)
	  {
	    this.zipPath = zipFile;
	    this.targetDir = path;
	    createTargetPath("");
	  }

	  /**
	   * Returns false when reading the zip or writing an entry fails. Files already written stay.
	   */
	  public final boolean extract()
	  {
	    try
	    {
	      ZipInputStream zipis = new ZipInputStream(new FileInputStream(this.zipPath));
	      try {
	      // The trailing separator keeps a sibling such as out2 from passing a prefix test against
	      // out.
	      String targetRoot = new File(this.targetDir).getCanonicalPath() + File.separator;
	      ZipEntry ze = null;
	      while ((ze = zipis.getNextEntry()) != null)
	      {
	        // skip entries whose path would leave the target directory
	        if (!new File(this.targetDir + ze.getName()).getCanonicalPath().startsWith(targetRoot))
	        {
	          continue;
	        }
	        if (ze.isDirectory())
	        {
	          createTargetPath(ze.getName());
	        }
	        else {
	          // Parent folders are not made here, so a file entry listed before its directory
	          // entry throws and extract returns false.
	          FileOutputStream fout = new FileOutputStream(this.targetDir + ze.getName());
	          try {

	          byte[] buffer = new byte[8192];
	          int len;
	          while ((len = zipis.read(buffer)) != -1) {
	            fout.write(buffer, 0, len);
	          }
	          } finally {
	            fout.close();
	          }

	          zipis.closeEntry();
	        }
	      }

	      } finally {
	        zipis.close();
	      }
	    } catch (Exception e) {
	      return false;
	    }
	    return true;
	  }

	  private void createTargetPath(String fileName) {
	    File f = new File(this.targetDir + fileName);
	    if (!f.isDirectory())
	      f.mkdirs();
	  }
	}
