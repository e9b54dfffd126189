/*
 * Serializable holder of a text message and its attached media, storing each media item only as
 * its absolute path string. getMediaList and getMediaToDelete build new Media objects from those
 * paths on every call. removeMedia moves a path from the kept list to the delete list.
 */
package com.solnonia.vtlib.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MediaMessage implements Serializable {

    private String message = "";
    private String itemName = "";
    /**
     * addMedia appends without checking, so the same path can appear here more than once.
     */
    private List<String> mediaAbsolutePathList = new ArrayList();
    private List<String> mediaAbsolutePathToDelete = new ArrayList();
    private String tag = "";

    public String getMessage() {
        return this.message;
    }

    public MediaMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getItemName() {
        return this.itemName;
    }

    /**
     * Returns a new mutable list, so changing it leaves this message untouched; use setMediaList
     * or addMedia to change what is kept.
     */
    public List<Media> getMediaList() {
        List<Media> mediaList = new ArrayList();
        Iterator<String> iterator = this.mediaAbsolutePathList.iterator();

        while(iterator.hasNext()) {
            String path = iterator.next();
            Media media = new Media();
            media.setAbsolutePath(path);
            mediaList.add(media);
        }

        return mediaList;
    }

    /**
     * Replaces the whole kept list with the given items' paths and leaves the delete list as it
     * is.
     */
    public MediaMessage setMediaList(List<Media> mediaList) {
        List paths = new ArrayList();
        Iterator<Media> iterator = mediaList.iterator();

        while(iterator.hasNext()) {
            Media media = iterator.next();
            paths.add(media.getAbsolutePath());
        }

        this.mediaAbsolutePathList = paths;
        return this;
    }

    public void addMedia(Media media) {
        this.mediaAbsolutePathList.add(media.getAbsolutePath());
    }

    public String getTag() {
        return this.tag;
    }

    public List<Media> getMediaToDelete() {
        List mediaList = new ArrayList();
        Iterator<String> iterator = this.mediaAbsolutePathToDelete.iterator();

        while(iterator.hasNext()) {
            String path = iterator.next();
            Media media = new Media();
            media.setAbsolutePath(path);
            mediaList.add(media);
        }

        // Unlike getMediaList, this result is read-only.
        return Collections.unmodifiableList(mediaList);
    }

    /**
     * List.remove(Object) drops only the first equal path, so if path p was added twice, one copy
     * stays kept while p is queued for deletion once.
     */
    public void removeMedia(Media media) {
        this.mediaAbsolutePathToDelete.add(media.getAbsolutePath());
        this.mediaAbsolutePathList.remove(media.getAbsolutePath());
    }
}
