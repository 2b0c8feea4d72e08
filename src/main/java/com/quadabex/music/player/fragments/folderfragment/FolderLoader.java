/*
 * Static helpers for the folder browser: list a directory with a leading '..' entry, test a name's
 * extension against a fixed audio list, and test whether a folder holds files accepted by
 * HasAudioFilter. Listing sorts entries by name and then, with a second stable sort, moves
 * directories ahead of files, so each group stays in name order.
 */
package com.quadabex.music.player.fragments.folderfragment;

import android.text.TextUtils;

import com.quadabex.propack.FolderFileFilter;
import com.quadabex.propack.HasAudioFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderLoader{
    /**
     * Matches the text after the last dot, lowercased. For example, 'Song.MP3' gives 'mp3' and is
     * accepted; a name with no dot gives lastIndexOf -1, start 0, and is rejected; 'name.' gives
     * an empty extension and is rejected.
     */
    public static boolean isAudioFile(String s){
        boolean valid = false;
        if(!TextUtils.isEmpty(s)){
            int iExtStart = s.lastIndexOf(".") + 1;
            if(iExtStart >= 1){ String strExt = s.substring(iExtStart).toLowerCase();
                for(String current : AUDIO_EXTENSIONS){
                    if(current.equals(strExt)){
                        valid = true;
                        break; }}}}
        return valid; }
    public static List<File> listFolder(File directory, boolean displayHidden){
        List<File> fileList = new ArrayList<>();
        // The '..' entry always comes first, even when the directory is not a directory or cannot
        // be listed.
        File upDir = new File(directory, "..");
        fileList.add(upDir);
        if(directory.isDirectory()){ File[] files = directory.listFiles(new FolderFileFilter(displayHidden));
                                     // listFiles returns null on an I/O error or missing
                                     // permission, which leaves only the '..' entry.
                                     if(files == null){ return fileList; }
                                     List<File> tmpList = Arrays.asList(files);
                                     Collections.sort(tmpList, new FilenameComparator());
                                     // Collections.sort is stable, so this second pass keeps name
                                     // order within directories and within files; for example,
                                     // [b.mp3, a/, c/] becomes [a/, c/, b.mp3].
                                     Collections.sort(tmpList, new DirFirstComparator());
                                     fileList.addAll(tmpList); }
        return fileList; }
    public static boolean hasAudioFiles(File f){
        boolean valid = false;
        // Requires an existing, readable entry not named '.'; any exception, such as a null array
        // from listFiles on a plain file, leaves the result false.
        try{ if(f.exists() && f.canRead() && !".".equals(f.getName())){
                 File[] fl = f.listFiles(new HasAudioFilter());
                 valid = (fl.length != 0); }
        }catch(Exception e){ }
        return valid; }
    private static class FilenameComparator implements Comparator{
        @Override public int compare(Object o1, Object o2){
            /** Orders files by name, A-Z.
             */
            File a = (File) o1;
            File b = (File) o2;
            // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones;
            // for example, 'Zed' comes before 'abc'.
            int value = a.getName().compareTo(b.getName());
            return value; }}
    private static class DirFirstComparator implements Comparator{
        @Override public int compare(Object o1, Object o2){
            /** Orders directories before files.
             */
            File a = (File) o1;
            File b = (File) o2;
            int value;
            if(a.isDirectory() == b.isDirectory()){
                value = 0;
            }else if(a.isDirectory() && !b.isDirectory()){
                value = -1;  // Return -1 to move o1 up in order as it is a directory, unlike o2
            }else{ value = 1; }  // Return 1 to move o2 up in order as it is a directory, unlike o1
            return value; }}
    public static final String[] AUDIO_EXTENSIONS = new String[]{ "mp3", "m4a", "aac", "ogg", "wav" };
}
