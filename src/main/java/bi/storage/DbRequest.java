/*
 * Carries boolean flags that tell a table callback which delete or query to run, plus a value
 * whose type depends on the chosen flag: a key, a URL, a clause or a list of ids.
 */
package bi.storage;

public class DbRequest {
    public boolean query, delete;
    public boolean listUrls, deleteByUrl, countByUrl;
    public Object value;

    public void setListUrls(boolean listUrls) {
        this.listUrls = listUrls;
    }

    public void setDeleteByUrl(boolean deleteByUrl) {
        this.deleteByUrl = deleteByUrl;
    }

    /**
     * Leaves listUrls and deleteByUrl false; deleteByUrl can be set only through its setter.
     */
    public DbRequest(boolean query, boolean delete, boolean countByUrl, Object value) {
        this.query = query;
        this.delete = delete;
        this.countByUrl = countByUrl;
        this.value = value;
    }

    public DbRequest(boolean query, boolean delete, boolean listUrls, boolean countByUrl, Object value) {
        this.query = query;
        this.delete = delete;
        this.listUrls = listUrls;
        this.countByUrl = countByUrl;
        this.value = value;
    }
}
