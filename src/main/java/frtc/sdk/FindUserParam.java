package frtc.sdk;

/**
 * Request parameters for one page of a filtered list.
 */
public class FindUserParam extends CommonParam {
    private String page_num;
    private String page_size;
    private String filter;

    public String getPage_num() {
        return page_num;
    }

    public String getPage_size() {
        return page_size;
    }

    public String getFilter() {
        return filter;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
