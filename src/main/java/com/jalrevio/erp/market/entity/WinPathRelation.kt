package com.jalrevio.erp.market.entity

import com.jalrevio.erp.entity.Relation

/**
 * 中标路径其他关系评估信息：the relation rows (role, score, members) that a win-path template also
 * lists, under the name ClueOpportunity gives them.
 */
typealias WinPathRelation = Relation
