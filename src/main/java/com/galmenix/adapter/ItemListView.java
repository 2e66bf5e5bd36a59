/*
 * Describes one file or directory, along with its parent path and whether it comes from Dropbox.
 * The ordering puts directories before files and sorts within each group by path, ignoring case.
 * As a Parcelable it can travel in an Intent or Bundle and be rebuilt through CREATOR.
 */
package com.galmenix.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemListView implements Comparable<ItemListView>, Parcelable {
	private String path;
	private String name;
    private String parentpath;
    private boolean file;
    private boolean dropbox;

    public ItemListView(String path, String name, String parentpath, boolean file, boolean dropbox) {
        this.path = path;
        this.name = name;
        this.parentpath = parentpath;
        this.file = file;
        this.dropbox = dropbox;
    }

    public boolean isDropbox() {
        return dropbox;
    }
	public String getName() {
		return name;
	}
	
	public String getPath()
	{
		return path;
	}

    public String getParentpath()
    {
        return parentpath;
    }

    public boolean isFile() {
        return file;
    }

    /**
     * Whether each side is a file decides first. A directory against a file gives -1 and a file
     * against a directory gives 1, whatever the paths. Two directories, or two files, compare by
     * compareToIgnoreCase on their paths. For example, the files "/sdcard/B.txt" and
     * "/sdcard/a.txt" return a positive value, so a.txt sorts first.
     */
    public int compareTo(ItemListView o) {
        /*controlla prima se e' file o no,ordina le directory piu in alto e poi i file in base al path */

        if (!this.isFile() && o.isFile())
           return -1; //ritorna -1 se e' una directory ES:/sdcard/Android altrimenti 1
        else
        if (this.isFile() && !o.isFile())
           return 1; //ritorna -1 se e' una directory ES:/sdcard/Android altrimenti 1
        else
        if (!this.isFile() && !o.isFile())		
           return this.path.compareToIgnoreCase(o.getPath());
        else
        if (this.isFile() && o.isFile())		
           return this.path.compareToIgnoreCase(o.getPath());
      else
    	  throw new IllegalArgumentException();
    }

    /**
     * String conversion yields the path, not the display name.
     */
    public String toString() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order (path, name, parentpath, file, dropbox), with the
     * booleans as bytes 1 or 0. The private Parcel constructor must read them back in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(parentpath);
        dest.writeByte((byte) (file ? 1 : 0));
        dest.writeByte((byte) (dropbox ? 1 : 0));
    }

    /**
     * Parcelable requires a public static field named CREATOR, which Android uses to rebuild
     * instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ItemListView> CREATOR
            = new Parcelable.Creator<ItemListView>() {
        public ItemListView createFromParcel(Parcel in) {
            return new ItemListView(in);
        }

        public ItemListView[] newArray(int size) {
            return new ItemListView[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them; a byte equal to 1 becomes true, and
     * any other value becomes false.
     */
    private ItemListView(Parcel in) {
        path = in.readString();
        name = in.readString();
        parentpath = in.readString();
        file = in.readByte() == 1;
        dropbox = in.readByte() == 1;
    }

}
