/*
 * Two mutable static address strings for other code to set or read.
 */
package zmhy.yimeiquan.com.yimeiquan.utils.data;

public class IP {
    public static String main_url="";
    public static String image_url="";
}
