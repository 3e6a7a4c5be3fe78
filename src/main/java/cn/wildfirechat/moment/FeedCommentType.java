/*
 * Integer codes carried in a feed comment's commentType field and its type JSON key.
 */
package cn.wildfirechat.moment;

public interface FeedCommentType {
    int Comment_Comment_Type = 0;
    int Comment_Thumbup_Type = 1;
}
