/*
 * Holds one scanned entry: its name, size, path, root path, file flag and depth. Entries are
 * ordered only by deep, so those at equal depth compare as 0 whatever their paths.
 */
package com.galmenix.adapter;

public class InfoListFile implements Comparable<InfoListFile>{
private String nomefile;
private long dimfile;        
private String path;         
private boolean file;
private int deep;
private String rootpath;

public InfoListFile(String nomefile,long dimfile,String path,String rootpath,boolean file,int deep)
{
  this.nomefile = nomefile;
  this.dimfile=dimfile;
  this.path = path;
  this.file = file;
  this.deep=deep;
  this.rootpath=rootpath;
}
public String getNomefile()
{
	return nomefile;
}
public long getDimfile(){
  return dimfile;
}
public String getPath() {
	return path;
}
public boolean isFile() {
	return file;
}

public int getDeep() {
	return deep;
}
public String getRootpath() {
	return rootpath;
}
/**
 * Depth 2 compared with depth 3 gives -1, depth 3 with 2 gives 1, and equal depths give 0.
 */
public int compareTo(InfoListFile etr) {
	return this.deep== etr.deep ?0 :this.deep > etr.deep ? 1 : -1;
}



}
