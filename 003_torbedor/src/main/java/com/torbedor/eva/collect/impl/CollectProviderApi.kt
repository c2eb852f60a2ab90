package com.torbedor.eva.collect.impl

import com.torbedor.base.router.ICollectProvider

/** The class the collect plugin's route table registers at ICollectProvider.PATH. */
class CollectProviderApi : ICollectProvider by CollectProviderImpl
