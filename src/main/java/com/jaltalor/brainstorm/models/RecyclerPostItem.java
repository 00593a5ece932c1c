/*
 * Holds the text of one post for a list item; the constructor stores it through the setter.
 */
package com.jaltalor.brainstorm.models;

public class RecyclerPostItem {
    public RecyclerPostItem(String text){
        setPostContent(text);
    }
    private String postContent;
    public String getPostContent(){
        return postContent;
    }
    public void setPostContent(String value){
        postContent = value;
    }
}
