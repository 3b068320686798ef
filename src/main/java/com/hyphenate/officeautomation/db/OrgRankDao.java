/*
 * Maps organisation-rank rows to a named table and its columns, and saves or reads rank entities
 * grouped under a parent id. Both methods forward to the shared AppDBManager singleton, so this
 * class keeps no state of its own.
 */
package com.hyphenate.officeautomation.db;

import android.content.Context;

import com.hyphenate.officeautomation.domain.MPOrgRankEntity;

import java.util.List;

public class OrgRankDao {

	public static final String TABLE_NAME = "org_rank";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_ORG_ID = "org_id";
	public static final String COLUMN_NAME_PARENT_ID = "parent_id";
	public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_ALIAS = "alias";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_IM_USERNAME = "imUsername";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_USER_COUNT = "userCount";

	/**
	 * The Context argument is neither stored nor used; all database access goes through
	 * AppDBManager instead.
	 */
	public OrgRankDao(Context context){
    }
    
    /**
     * The boolean comes straight from AppDBManager.saveMPOrgRankList for the same parentId and
     * list.
     */
    public boolean saveMPOrgRankList(String parentId,List<MPOrgRankEntity> mpOrgRankEntities){
        return AppDBManager.getInstance().saveMPOrgRankList(parentId, mpOrgRankEntities);
    }

    public List<MPOrgRankEntity> getOrgRankByParentId(String parentId){
        return AppDBManager.getInstance().getOrgRankByParentId(parentId);
    }

}
