package zmhy.yimeiquan.com.yimeiquan.bean;

/**
 * The chosen booking (clinic, surgery type, day, first and last slot), sent as JSON in the "param"
 * field of bespeak/bespeak and handed on to the second booking step as the "json" extra.
 */
public class ParamBean {

    private String organization_id;
    private String surgical_id;
    private String yuyue_date;
    private String yuyue_begin_date;
    private String yuyue_end_date;

    public ParamBean(String organization_id, String surgical_id, String yuyue_date, String yuyue_begin_date, String yuyue_end_date) {
        this.organization_id = organization_id;
        this.surgical_id = surgical_id;
        this.yuyue_date = yuyue_date;
        this.yuyue_begin_date = yuyue_begin_date;
        this.yuyue_end_date = yuyue_end_date;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public String getSurgical_id() {
        return surgical_id;
    }

    public String getYuyue_date() {
        return yuyue_date;
    }

    public String getYuyue_begin_date() {
        return yuyue_begin_date;
    }

    public String getYuyue_end_date() {
        return yuyue_end_date;
    }
}
