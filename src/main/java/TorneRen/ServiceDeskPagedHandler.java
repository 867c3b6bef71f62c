/*
 * Pages through service desk request records and flattens each record's field values into row
 * columns. It is initialized from connection settings, and whether a queue ID is present decides
 * the repeat-element path used. Paging uses the request builder's single-request state and an
 * offset that moves forward by the connector's fixed limit. parseFields expects the inherited row
 * and a page of flattened JSON keys.
 */
package TorneRen;

public class ServiceDeskPagedHandler extends PagedHandler {

    private boolean hasServiceDeskId;

    @Override
    public void initialize(ConnectionContext connection) throws DriverException {
        super.initialize(connection);

        // prepare() runs after the base initialization and before the settings are read, so the
        // inherited fields it depends on are already set.
        prepare();
        this.pageSize = this.maxPageSize = defaultPageSize;

        queueId = settings.get("other:queueId");
        hasQueueId = !TextUtil.isEmpty(queueId);
        ((ServiceDeskRequestBuilder) urlBuilder).setQueue(hasQueueId, this.queueId);

        // Both a non-empty service desk ID and a matching schema column are required before
        // parseFields writes that column.
        hasServiceDeskId = !TextUtil.isEmpty(this.serviceDeskId)
                           && tableSchema.hasColumn("ServiceDeskId", "");

        if (hasQueueId) {
            repeatElementXPath = settings.get("other:RepeatElementXPath");
            properties.set("other:RepeatElementXPath", repeatElementXPath);
            // Only with a queue: the repeat path is copied into properties so updateRepeatXPath
            // can read it back later.
            fieldPaths.add(repeatElementXPath + "/fields");
        }
    }

    @Override
    protected void addProcessors() {
        // The JSON processor is added before the field-value processor, and nothing is added when
        // there is no pipeline.
        if (pipeline != null) {
            final JsonContentProcessor contentJSON = new JsonContentProcessor();
            contentJSON.setEnabled(true);
            this.pipeline.addProcessor(contentJSON);
            this.pipeline.addProcessor(new FieldValueProcessor());
        }
    }

    @Override
    public boolean hasNextPage() throws DriverException {
        prepare();
        urlBuilder.refresh();
        // A single request has no further pages; otherwise paging continues after the builder is
        // refreshed.
        return !((ServiceDeskRequestBuilder) urlBuilder).isSingleRequest();
    }

    @Override
    public void checkLastPage(final PropertyMap page) throws DriverException {

        // A missing or non-numeric current offset counts as 0.
        final int marker = TextUtil.parseInt(currentOffset, 0);

        // Move the offset on unless the page is reported as the last one.
        if (!TextUtil.toBoolean(page.get("isLastPage"), true)
            || !TextUtil.toBoolean(pipeline.getLastPageFlag(), true)) {

            // The addition runs before the string concatenation, so from offset 50 the next offset
            // is the number 50 + DEFAULT_LIMIT as text. Either flag set to false moves the offset
            // on, and a missing flag counts as true.
            nextOffset.set(marker + ServiceDeskConnector.DEFAULT_LIMIT + "");
        }
    }

    @Override
    public void updateRepeatXPath() throws DriverException {
        this.repeatElementXPath = properties.get("other:RepeatElementXPath");
        if (((ServiceDeskRequestBuilder) urlBuilder).isSingleRequest()) {
            this.repeatElementXPath = properties.get("other:repeatElementXPathSingle");
        }
        // The URL is rebuilt every time, so it follows any path change made by hasNextPage's
        // refresh.
        requestUrl = baseUrl + this.urlBuilder.getPath();
    }

    @Override
    public void parseFields(final PropertyMap page) throws DriverException {

        int count = 0;

        if (hasServiceDeskId) {
            row.put("ServiceDeskId", serviceDeskId);
        }

        // Walks requestFieldValues.0, .1, … and stops at the first index that has no fieldId, so a
        // gap ends the scan.
        while (page.get("requestFieldValues." + count + ".fieldId")
               != null) {

            final String thisBase = "requestFieldValues." + count + ".";
            final String fieldName = TextUtil.clean(page.get(thisBase
                    + "label"));

            final String fieldvalue;

            // For Priority the column is filled from value.name instead of value.
            if (TextUtil.isSame(fieldName, "Priority")) {
                fieldvalue = page.get(thisBase + "value.name");
            } else {
                fieldvalue = page.get(thisBase + "value");
            }

            // A null flat value means the value is nested, so it is split into three columns; for
            // example, a label "Team" gives Team_Value, Team_Name and Team_DisplayName.
            if (fieldvalue == null) {
                final String suffix = "value.";
                row.put(fieldName + "_Value",
                        page.get(thisBase + suffix + "value"));
                row.put(fieldName + "_Name",
                        page.get(thisBase + suffix + "name"));
                row.put(fieldName + "_DisplayName",
                        page.get(thisBase + suffix + "displayname"));
            } else {
                row.put(fieldName, fieldvalue);
            }
            count++;
        }
    }
}
