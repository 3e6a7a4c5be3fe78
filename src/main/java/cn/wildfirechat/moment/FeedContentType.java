/*
 * Integer codes 0 to 3 for a feed's type: text, image, video or link.
 */
package cn.wildfirechat.moment;

public interface FeedContentType {
    int Content_Text_Type = 0;
    int Content_Image_Type = 1;
    int Content_Video_Type = 2;
    int Content_Link_Type = 3;
}
