/*
 * Gives database access to CTNotice records in the ct_notice table, leaving the actual reads and
 * writes to the inherited ID-based provider. The row mapping comes from an IDatabaseModelOperator
 * that is looked up in the DI container on each request.
 */
package com.baidu.android.crowdtestapi.dataaccess.provider;

import com.baidu.android.collection_common.database.AbstractDatabaseModelWithIDProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

public class CTNoticeProvider extends AbstractDatabaseModelWithIDProvider<CTNotice>
{
	@Inject
	public CTNoticeProvider(ISQLiteDatabaseManager dbManager)
	{
		super(dbManager);
	}
	
	@Override
	public IDatabaseModelOperator<CTNotice> getModelOperator()
	{
		// The anonymous TypeLiteral subclass keeps the generic argument CTNotice, which erasure
		// would otherwise drop, so DI can resolve the parameterized binding.
		return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<CTNotice>>(){});
	}

	@Override
	public String getTableName()
	{
		// UserNoticeProvider joins against this same table name in its raw SQL, so the two must
		// stay in step.
		return "ct_notice";
	}

}
