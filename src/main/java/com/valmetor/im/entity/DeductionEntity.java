/*
 * One page of deduction records, with its page number, page size and whether a further page
 * exists.
 */
package com.valmetor.im.entity;

import java.util.List;

public class DeductionEntity {
    public int pageNum;
    public int pageSize;
    public boolean hasNextPage;
    public List<DeductionListEntity> list;
}
